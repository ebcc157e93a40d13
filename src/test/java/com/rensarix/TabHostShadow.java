/*
 * Each addTab keeps Robolectric's record first, so getSpecByTag still finds the tab. It then
 * appends a centred TextView to the TabWidget, with the spec's label as text and its icon above,
 * so child i of the widget matches tab i.
 */
package com.rensarix;

import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

/**
 * Host part: Robolectric's TabHost records each tab without putting its indicator in the TabWidget, as
 * a device does; the tab hosts style their indicators through getTabWidget().getChildAt(i).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

	@RealObject
	TabHost tabHost;

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		ShadowTabSpec shadow = Shadow.extract(spec);
		TextView view = new TextView(tabHost.getContext());
		view.setText(shadow.getIndicatorLabel());
		view.setGravity(Gravity.CENTER);
		view.setCompoundDrawablesWithIntrinsicBounds(null, shadow.getIndicatorIcon(), null, null);
		tabHost.getTabWidget().addView(view);
	}
}
