/*
 * Declares an empty public final class with no members.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

public final class CertificationActivity$$ExternalSyntheticBackport0 {
}
