// Stand-in for com.github.mikephil.charting.components.Description of the unserved MPAndroidChart
// library. The app only switches it off, and no description text is ever set, so none is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
