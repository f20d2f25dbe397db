/*
 * Callback contract that receives a selected drawer item and its position.
 */
package com.solvonix.theconnectplus.view.drawer;

public interface NavigationDrawerCallbacks {

  public void onNavigationDrawerItemSelected(int position, NavigationItem navigationItem);
}
