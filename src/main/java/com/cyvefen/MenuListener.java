/*
 * Callbacks that the menu and quit-confirmation screens use to hand choices and navigation back to
 * their owner.
 */
package com.cyvefen;

public interface MenuListener {
  public boolean isActive();

  public void onMenuSelected(byte selectedItem);

  public void showHighScores();

  public void onBack();

  public void onQuitConfirmed();

  public void onQuitCancelled();

  public void onQuitRequested();

  public boolean reportProgress(int progress);
}
