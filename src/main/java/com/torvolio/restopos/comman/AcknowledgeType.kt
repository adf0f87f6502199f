/*
 * Lists four acknowledgement modes: by email, on paper, both together, or switched off.
 */
package com.torvolio.restopos.comman

enum class AcknowledgeType {
    Email, Paper, emailAndPaper, Off
}
