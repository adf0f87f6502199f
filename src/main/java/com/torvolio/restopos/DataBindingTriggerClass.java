package com.torvolio.restopos;

/**
 * This class is used to trigger android data binding to generate Binding classes
 */

public class DataBindingTriggerClass {
}
