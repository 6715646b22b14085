/*
 * Shows one sticker on a detail screen, reading it from the starting Intent and putting its name
 * in both the action bar title and badge_name, and its description below.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.api.model.Sticker;

/**
 * Shows one badge: the sticker passed under the R.string.badges extra key.
 */
public class BadgeFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up badge_name and
        // badge_description inside it.
        setContentView(R.layout.badge_detail);
        // The starter must put a Sticker under getString(R.string.badges); getSerializableExtra
        // returns null when the extra is absent.
        Sticker sticker = (Sticker) getIntent().getSerializableExtra(getString(R.string.badges));
        setFlockActionBarTitle(sticker.getName());
        ((TextView) findViewById(R.id.badge_name)).setText(sticker.getName());
        ((TextView) findViewById(R.id.badge_description)).setText(sticker.getDescription());
    }
}
