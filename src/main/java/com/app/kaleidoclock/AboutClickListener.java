/*
 * Opens AboutActivity when clicked, using the settings fragment both to build the intent from its
 * host activity and to start it.
 */
package com.app.kaleidoclock;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final ClockSettingsFragment fragment;
    AboutClickListener(ClockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
        fragment.startActivity(intent);
    }
}
