/*
 * Callback that hands one boolean flag to onDownMachine.
 */
package com.interfaces;

public interface OnDownMachineListener {

     void onDownMachine(boolean isDownMachine);
}
