/*
 * Fills the ActivityKeySettingBinding fields from the activity_key_setting layout by walking the
 * inflated tree once and matching view IDs against a static table of slot indices. The public
 * constructor runs mapBindings to build a 43-slot array. The private constructor casts each slot
 * to its field type and hands the slots to the superclass in slot order. Zero observed fields are
 * passed up, so every binding-update method here is empty or returns false.
 */
package com.tellerix.audio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.tellerix.audio.R;

/** Binding for activity_key_setting: finds its views; the layout binds no variables. */
public class ActivityKeySettingBindingImpl extends ActivityKeySettingBinding {
  /**
   * Maps each view ID to its slot in the array built by mapBindings. Slot 0 is left for the root
   * view, which is why the numbering starts at 1 and the array size passed below is 43.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cl_title_bar, 1);
    sViewsWithIds.put(R.id.image, 2);
    sViewsWithIds.put(R.id.iv_back, 3);
    sViewsWithIds.put(R.id.ll_double_l_click, 4);
    sViewsWithIds.put(R.id.ll_double_r_click, 5);
    sViewsWithIds.put(R.id.ll_four_click, 6);
    sViewsWithIds.put(R.id.ll_four_l_click, 7);
    sViewsWithIds.put(R.id.ll_four_r_click, 8);
    sViewsWithIds.put(R.id.ll_long_l_press, 9);
    sViewsWithIds.put(R.id.ll_long_press, 10);
    sViewsWithIds.put(R.id.ll_long_r_press, 11);
    sViewsWithIds.put(R.id.ll_one_click, 12);
    sViewsWithIds.put(R.id.ll_one_l_click, 13);
    sViewsWithIds.put(R.id.ll_one_r_click, 14);
    sViewsWithIds.put(R.id.ll_three_l_click, 15);
    sViewsWithIds.put(R.id.ll_three_r_click, 16);
    sViewsWithIds.put(R.id.tv_double_click, 17);
    sViewsWithIds.put(R.id.tv_four_click, 18);
    sViewsWithIds.put(R.id.tv_four_l, 19);
    sViewsWithIds.put(R.id.tv_four_r, 20);
    sViewsWithIds.put(R.id.tv_l_double_click_fun, 21);
    sViewsWithIds.put(R.id.tv_l_four_click_fun, 22);
    sViewsWithIds.put(R.id.tv_l_long_press_fun, 23);
    sViewsWithIds.put(R.id.tv_l_one_click_fun, 24);
    sViewsWithIds.put(R.id.tv_l_three_click_fun, 25);
    sViewsWithIds.put(R.id.tv_long_l, 26);
    sViewsWithIds.put(R.id.tv_long_press, 27);
    sViewsWithIds.put(R.id.tv_long_r, 28);
    sViewsWithIds.put(R.id.tv_one_click, 29);
    sViewsWithIds.put(R.id.tv_one_l, 30);
    sViewsWithIds.put(R.id.tv_one_r, 31);
    sViewsWithIds.put(R.id.tv_r_double_click_fun, 32);
    sViewsWithIds.put(R.id.tv_r_four_click_fun, 33);
    sViewsWithIds.put(R.id.tv_r_long_press_fun, 34);
    sViewsWithIds.put(R.id.tv_r_one_click_fun, 35);
    sViewsWithIds.put(R.id.tv_r_three_click_fun, 36);
    sViewsWithIds.put(R.id.tv_reset, 37);
    sViewsWithIds.put(R.id.tv_three_click, 38);
    sViewsWithIds.put(R.id.tv_three_l, 39);
    sViewsWithIds.put(R.id.tv_three_r, 40);
    sViewsWithIds.put(R.id.tv_tow_l, 41);
    sViewsWithIds.put(R.id.tv_tow_r, 42);
  }

  public ActivityKeySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree under root once and stores each view whose ID appears in
    // sViewsWithIds at that ID's slot. The 43 covers the root slot plus the 42 listed IDs.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 43, null, sViewsWithIds));
  }

  private ActivityKeySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observed local fields. Each cast must match the view type in the
    // layout: slots 6, 10 and 12 are ShapeLinearLayout while the other row slots are plain
    // LinearLayout. Unlike the bind methods of the view bindings, nothing here checks a slot for
    // null.
    super(bindingComponent, root, 0,
        (RelativeLayout) bindings[1],
        (ImageView) bindings[2],
        (ImageView) bindings[3],
        (LinearLayout) bindings[4],
        (LinearLayout) bindings[5],
        (ShapeLinearLayout) bindings[6],
        (LinearLayout) bindings[7],
        (LinearLayout) bindings[8],
        (LinearLayout) bindings[9],
        (ShapeLinearLayout) bindings[10],
        (LinearLayout) bindings[11],
        (ShapeLinearLayout) bindings[12],
        (LinearLayout) bindings[13],
        (LinearLayout) bindings[14],
        (LinearLayout) bindings[15],
        (LinearLayout) bindings[16],
        (TextView) bindings[17],
        (TextView) bindings[18],
        (TextView) bindings[19],
        (TextView) bindings[20],
        (TextView) bindings[21],
        (TextView) bindings[22],
        (TextView) bindings[23],
        (TextView) bindings[24],
        (TextView) bindings[25],
        (TextView) bindings[26],
        (TextView) bindings[27],
        (TextView) bindings[28],
        (TextView) bindings[29],
        (TextView) bindings[30],
        (TextView) bindings[31],
        (TextView) bindings[32],
        (TextView) bindings[33],
        (TextView) bindings[34],
        (TextView) bindings[35],
        (TextView) bindings[36],
        (TextView) bindings[37],
        (TextView) bindings[38],
        (TextView) bindings[39],
        (TextView) bindings[40],
        (TextView) bindings[41],
        (TextView) bindings[42]);
    ((View) bindings[0]).setTag(null);
    // Runs after the root's own tag has been cleared, and stores this binding on the root view so
    // the binding can later be retrieved from that view.
    setRootTag(root);
    // invalidateAll is overridden as empty below, so this call has no effect here.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  /**
   * No variable ID is accepted, so every call returns false and the binding stays unchanged.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * With zero observed fields passed to the superclass, no field change is reported as handled.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
