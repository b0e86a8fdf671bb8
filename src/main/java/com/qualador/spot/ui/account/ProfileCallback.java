/*
 * Receives profile screen events: option selection with position, item actions, tutorial and done
 * taps.
 */
package com.qualador.spot.ui.account;

import com.qualador.spot.ui.account.items.ProfileItem;

public interface ProfileCallback {
  void optionSelected(ProfileItem item, int position);

  void onActionClicked(ProfileItem item);

  void onTutorialClicked();

  void onDoneClicked();
}
