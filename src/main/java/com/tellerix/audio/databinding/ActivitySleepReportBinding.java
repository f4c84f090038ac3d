/*
 * Holds typed references to the 80 child views of the R.layout.activity_sleep_report layout, plus
 * its ConstraintLayout root, so calling code can reach them without its own findViewById calls.
 * Control enters through either inflate overload, which inflates the layout and passes the new
 * root to bind, or through bind directly when the tree is already inflated. bind looks up each id
 * inside the root in field order. If any lookup returns null it stops and throws a
 * NullPointerException that names that id; otherwise it passes every view to the private
 * constructor. The resulting object only stores references and sets nothing on the views it holds.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lihang.ShadowLayout;

/**
 * Implements ViewBinding, whose only required member is getRoot. The constructor is private, so
 * every instance is built by bind, whether it is called directly or through one of the inflate
 * overloads.
 */
public final class ActivitySleepReportBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot. bind casts the view it
   * receives to ConstraintLayout before storing it here, so the root of the tree must be that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor. None is null after bind
   * returns, because bind throws before construction if any lookup comes back empty.
   */
  @NonNull
  public final BarChart barChart;

  /**
   * calendarLayout and calendarView have different types from the same calendar library and are
   * found under different ids. Each is a separate required lookup, so the presence of one says
   * nothing about the other.
   */
  @NonNull
  public final CalendarLayout calendarLayout;

  @NonNull
  public final CalendarView calendarView;

  /**
   * Declared as a PieChart and found under R.id.circularProgressView, so callers get the PieChart
   * API here. The field type, not the id's wording, decides what the view must be at runtime.
   */
  @NonNull
  public final PieChart circularProgressView;

  /**
   * Typed FrameLayout and looked up under R.id.cl_title_bar. Ids here are mostly snake_case while
   * fields are camelCase, so a text search for the field name alone will not find its id.
   */
  @NonNull
  public final FrameLayout clTitleBar;

  /**
   * Guideline is a ConstraintLayout helper that positions siblings and draws nothing. Both
   * guidelines are still required lookups, so removing either one from the layout makes bind
   * throw.
   */
  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Guideline guidelineVertical;

  /**
   * First of six ImageView fields, from ivBack to ivTabSetting. Each comes from the iv_ id that
   * matches its name.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivInfoAwake;

  @NonNull
  public final ImageView ivInfoDeep;

  @NonNull
  public final ImageView ivInfoLight;

  @NonNull
  public final ImageView ivPieInfo;

  @NonNull
  public final ImageView ivTabSetting;

  /**
   * Found under R.id.linearView. This is one of the camelCase ids in this layout, like barChart
   * and nestedScrollView.
   */
  @NonNull
  public final LinearLayout linearView;

  @NonNull
  public final LinearLayout llHaveData;

  /**
   * Typed ShadowLayout rather than LinearLayout, although it shares the ll prefix with llHaveData.
   * The prefix is not a reliable guide to a field's type in this class.
   */
  @NonNull
  public final ShadowLayout llNoData;

  @NonNull
  public final LinearLayout llSleepAction;

  @NonNull
  public final LinearLayout llSleepPostureInfo;

  @NonNull
  public final LinearLayout llSleepStages;

  @NonNull
  public final LinearLayout llSleepStagesInfo;

  @NonNull
  public final LinearLayout llSleepSummary;

  @NonNull
  public final LinearLayout llTurnOver;

  /**
   * Bound from R.id.ll_turn_over2, independently of llTurnOver. Both ids must exist inside the
   * root.
   */
  @NonNull
  public final LinearLayout llTurnOver2;

  @NonNull
  public final LinearLayout llUpright;

  /**
   * Like every public field, this view comes from a search inside the root and is never the root
   * itself. The root is the ConstraintLayout held in rootView.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * The second PieChart field. It shares its class with circularProgressView but comes from a
   * different id, so the two charts can be configured separately.
   */
  @NonNull
  public final PieChart pieChartPosture;

  /**
   * The binding only stores this RecyclerView and configures nothing on it. Any adapter or other
   * setup has to come from the code that uses the binding.
   */
  @NonNull
  public final RecyclerView rvSleepRecords;

  /**
   * A plain LinearLayout, while the other sl_ containers are ShadowLayout or ShapeLinearLayout.
   * Check the declared type before calling type-specific methods.
   */
  @NonNull
  public final LinearLayout slSleepAction;

  /**
   * One of two ShapeLinearLayout fields; the other is slTurnOverInfo.
   */
  @NonNull
  public final ShapeLinearLayout slSleepPosture;

  /**
   * One of five ShadowLayout fields: llNoData, slSleepScore and the three slSleepStatus containers
   * for awake, deep and light.
   */
  @NonNull
  public final ShadowLayout slSleepScore;

  @NonNull
  public final LinearLayout slSleepStages;

  /**
   * The awake, deep and light suffixes recur across the slSleepStatus, tvSleepStatus,
   * tvSleepStagesInfo and ivInfo groups. Adding or removing a stage means touching one field in
   * each of those groups.
   */
  @NonNull
  public final ShadowLayout slSleepStatusAwake;

  @NonNull
  public final ShadowLayout slSleepStatusDeep;

  @NonNull
  public final ShadowLayout slSleepStatusLight;

  @NonNull
  public final ShapeLinearLayout slTurnOverInfo;

  /**
   * The 45 TextView fields start here and run to tvUprightPercent. They are bound in the same way
   * as the other views, in name order.
   */
  @NonNull
  public final TextView tvAwakeCountTitle;

  @NonNull
  public final TextView tvAwakeCountValue;

  /**
   * One of five posture percent labels, with tvPronePercent, tvRightSidePercent, tvSupinePercent
   * and tvUprightPercent. They sit apart in the file only because fields are ordered by name.
   */
  @NonNull
  public final TextView tvLeftSidePercent;

  @NonNull
  public final TextView tvPronePercent;

  @NonNull
  public final TextView tvRightSidePercent;

  /**
   * Separate from tvSleepScore below; they come from R.id.tv_score and R.id.tv_sleep_score
   * respectively. Both are required.
   */
  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSleepDurationTitle;

  @NonNull
  public final TextView tvSleepDurationValue;

  @NonNull
  public final TextView tvSleepPlan;

  @NonNull
  public final TextView tvSleepReportContent;

  @NonNull
  public final TextView tvSleepReportDate;

  @NonNull
  public final TextView tvSleepReportTime;

  @NonNull
  public final TextView tvSleepScore;

  /**
   * Stage info uses twelve TextViews in all: a percent, a time, a title and a Color-suffixed title
   * for each of awake, deep and light.
   */
  @NonNull
  public final TextView tvSleepStagesInfoPercentAwake;

  @NonNull
  public final TextView tvSleepStagesInfoPercentDeep;

  @NonNull
  public final TextView tvSleepStagesInfoPercentLight;

  @NonNull
  public final TextView tvSleepStagesInfoTimeAwake;

  @NonNull
  public final TextView tvSleepStagesInfoTimeDeep;

  @NonNull
  public final TextView tvSleepStagesInfoTimeLight;

  @NonNull
  public final TextView tvSleepStagesInfoTitleAwake;

  /**
   * A TextView like its neighbours despite the Color suffix. The binding records only the view, so
   * what it shows is set by the layout or by calling code.
   */
  @NonNull
  public final TextView tvSleepStagesInfoTitleAwakeColor;

  @NonNull
  public final TextView tvSleepStagesInfoTitleDeep;

  @NonNull
  public final TextView tvSleepStagesInfoTitleDeepColor;

  @NonNull
  public final TextView tvSleepStagesInfoTitleLight;

  @NonNull
  public final TextView tvSleepStagesInfoTitleLightColor;

  /**
   * Each stage has a label, a Level view and a Percent view, nine fields across awake, deep and
   * light.
   */
  @NonNull
  public final TextView tvSleepStatusAwake;

  @NonNull
  public final TextView tvSleepStatusAwakeLevel;

  @NonNull
  public final TextView tvSleepStatusAwakePercent;

  @NonNull
  public final TextView tvSleepStatusDeep;

  @NonNull
  public final TextView tvSleepStatusDeepLevel;

  @NonNull
  public final TextView tvSleepStatusDeepPercent;

  @NonNull
  public final TextView tvSleepStatusLight;

  @NonNull
  public final TextView tvSleepStatusLightLevel;

  @NonNull
  public final TextView tvSleepStatusLightPercent;

  @NonNull
  public final TextView tvSupinePercent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalDurationTitle;

  @NonNull
  public final TextView tvTotalDurationValue;

  /**
   * The turn-over count and the turn-over frequency each have separate title, unit and value
   * TextViews, six fields in all.
   */
  @NonNull
  public final TextView tvTurnOverCountTitle;

  @NonNull
  public final TextView tvTurnOverCountUnit;

  @NonNull
  public final TextView tvTurnOverCountValue;

  @NonNull
  public final TextView tvTurnOverFrequencyTitle;

  @NonNull
  public final TextView tvTurnOverFrequencyUnit;

  @NonNull
  public final TextView tvTurnOverFrequencyValue;

  @NonNull
  public final TextView tvUprightPercent;

  /**
   * Takes the root plus one argument per public field, in field order, and stores each one as
   * given without checking it. The only guard against null views is bind, which is the only
   * caller.
   */
  private ActivitySleepReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarChart barChart, @NonNull CalendarLayout calendarLayout,
      @NonNull CalendarView calendarView, @NonNull PieChart circularProgressView,
      @NonNull FrameLayout clTitleBar, @NonNull Guideline guidelineHorizontal,
      @NonNull Guideline guidelineVertical, @NonNull ImageView ivBack,
      @NonNull ImageView ivInfoAwake, @NonNull ImageView ivInfoDeep,
      @NonNull ImageView ivInfoLight, @NonNull ImageView ivPieInfo,
      @NonNull ImageView ivTabSetting, @NonNull LinearLayout linearView,
      @NonNull LinearLayout llHaveData, @NonNull ShadowLayout llNoData,
      @NonNull LinearLayout llSleepAction, @NonNull LinearLayout llSleepPostureInfo,
      @NonNull LinearLayout llSleepStages, @NonNull LinearLayout llSleepStagesInfo,
      @NonNull LinearLayout llSleepSummary, @NonNull LinearLayout llTurnOver,
      @NonNull LinearLayout llTurnOver2, @NonNull LinearLayout llUpright,
      @NonNull NestedScrollView nestedScrollView, @NonNull PieChart pieChartPosture,
      @NonNull RecyclerView rvSleepRecords, @NonNull LinearLayout slSleepAction,
      @NonNull ShapeLinearLayout slSleepPosture, @NonNull ShadowLayout slSleepScore,
      @NonNull LinearLayout slSleepStages, @NonNull ShadowLayout slSleepStatusAwake,
      @NonNull ShadowLayout slSleepStatusDeep, @NonNull ShadowLayout slSleepStatusLight,
      @NonNull ShapeLinearLayout slTurnOverInfo, @NonNull TextView tvAwakeCountTitle,
      @NonNull TextView tvAwakeCountValue, @NonNull TextView tvLeftSidePercent,
      @NonNull TextView tvPronePercent, @NonNull TextView tvRightSidePercent,
      @NonNull TextView tvScore, @NonNull TextView tvSleepDurationTitle,
      @NonNull TextView tvSleepDurationValue, @NonNull TextView tvSleepPlan,
      @NonNull TextView tvSleepReportContent, @NonNull TextView tvSleepReportDate,
      @NonNull TextView tvSleepReportTime, @NonNull TextView tvSleepScore,
      @NonNull TextView tvSleepStagesInfoPercentAwake,
      @NonNull TextView tvSleepStagesInfoPercentDeep,
      @NonNull TextView tvSleepStagesInfoPercentLight,
      @NonNull TextView tvSleepStagesInfoTimeAwake,
      @NonNull TextView tvSleepStagesInfoTimeDeep,
      @NonNull TextView tvSleepStagesInfoTimeLight,
      @NonNull TextView tvSleepStagesInfoTitleAwake,
      @NonNull TextView tvSleepStagesInfoTitleAwakeColor,
      @NonNull TextView tvSleepStagesInfoTitleDeep,
      @NonNull TextView tvSleepStagesInfoTitleDeepColor,
      @NonNull TextView tvSleepStagesInfoTitleLight,
      @NonNull TextView tvSleepStagesInfoTitleLightColor,
      @NonNull TextView tvSleepStatusAwake, @NonNull TextView tvSleepStatusAwakeLevel,
      @NonNull TextView tvSleepStatusAwakePercent, @NonNull TextView tvSleepStatusDeep,
      @NonNull TextView tvSleepStatusDeepLevel, @NonNull TextView tvSleepStatusDeepPercent,
      @NonNull TextView tvSleepStatusLight, @NonNull TextView tvSleepStatusLightLevel,
      @NonNull TextView tvSleepStatusLightPercent, @NonNull TextView tvSupinePercent,
      @NonNull TextView tvTitle, @NonNull TextView tvTotalDurationTitle,
      @NonNull TextView tvTotalDurationValue, @NonNull TextView tvTurnOverCountTitle,
      @NonNull TextView tvTurnOverCountUnit, @NonNull TextView tvTurnOverCountValue,
      @NonNull TextView tvTurnOverFrequencyTitle, @NonNull TextView tvTurnOverFrequencyUnit,
      @NonNull TextView tvTurnOverFrequencyValue, @NonNull TextView tvUprightPercent) {
    // Plain assignments in field order. With 81 positional parameters, many of the same type,
    // swapping two TextView arguments at the call in bind would still compile but store views in
    // the wrong fields.
    this.rootView = rootView;
    this.barChart = barChart;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.circularProgressView = circularProgressView;
    this.clTitleBar = clTitleBar;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVertical = guidelineVertical;
    this.ivBack = ivBack;
    this.ivInfoAwake = ivInfoAwake;
    this.ivInfoDeep = ivInfoDeep;
    this.ivInfoLight = ivInfoLight;
    this.ivPieInfo = ivPieInfo;
    this.ivTabSetting = ivTabSetting;
    this.linearView = linearView;
    this.llHaveData = llHaveData;
    this.llNoData = llNoData;
    this.llSleepAction = llSleepAction;
    this.llSleepPostureInfo = llSleepPostureInfo;
    this.llSleepStages = llSleepStages;
    this.llSleepStagesInfo = llSleepStagesInfo;
    this.llSleepSummary = llSleepSummary;
    this.llTurnOver = llTurnOver;
    this.llTurnOver2 = llTurnOver2;
    this.llUpright = llUpright;
    this.nestedScrollView = nestedScrollView;
    this.pieChartPosture = pieChartPosture;
    this.rvSleepRecords = rvSleepRecords;
    this.slSleepAction = slSleepAction;
    this.slSleepPosture = slSleepPosture;
    this.slSleepScore = slSleepScore;
    this.slSleepStages = slSleepStages;
    this.slSleepStatusAwake = slSleepStatusAwake;
    this.slSleepStatusDeep = slSleepStatusDeep;
    this.slSleepStatusLight = slSleepStatusLight;
    this.slTurnOverInfo = slTurnOverInfo;
    this.tvAwakeCountTitle = tvAwakeCountTitle;
    this.tvAwakeCountValue = tvAwakeCountValue;
    this.tvLeftSidePercent = tvLeftSidePercent;
    this.tvPronePercent = tvPronePercent;
    this.tvRightSidePercent = tvRightSidePercent;
    this.tvScore = tvScore;
    this.tvSleepDurationTitle = tvSleepDurationTitle;
    this.tvSleepDurationValue = tvSleepDurationValue;
    this.tvSleepPlan = tvSleepPlan;
    this.tvSleepReportContent = tvSleepReportContent;
    this.tvSleepReportDate = tvSleepReportDate;
    this.tvSleepReportTime = tvSleepReportTime;
    this.tvSleepScore = tvSleepScore;
    this.tvSleepStagesInfoPercentAwake = tvSleepStagesInfoPercentAwake;
    this.tvSleepStagesInfoPercentDeep = tvSleepStagesInfoPercentDeep;
    this.tvSleepStagesInfoPercentLight = tvSleepStagesInfoPercentLight;
    this.tvSleepStagesInfoTimeAwake = tvSleepStagesInfoTimeAwake;
    this.tvSleepStagesInfoTimeDeep = tvSleepStagesInfoTimeDeep;
    this.tvSleepStagesInfoTimeLight = tvSleepStagesInfoTimeLight;
    this.tvSleepStagesInfoTitleAwake = tvSleepStagesInfoTitleAwake;
    this.tvSleepStagesInfoTitleAwakeColor = tvSleepStagesInfoTitleAwakeColor;
    this.tvSleepStagesInfoTitleDeep = tvSleepStagesInfoTitleDeep;
    this.tvSleepStagesInfoTitleDeepColor = tvSleepStagesInfoTitleDeepColor;
    this.tvSleepStagesInfoTitleLight = tvSleepStagesInfoTitleLight;
    this.tvSleepStagesInfoTitleLightColor = tvSleepStagesInfoTitleLightColor;
    this.tvSleepStatusAwake = tvSleepStatusAwake;
    this.tvSleepStatusAwakeLevel = tvSleepStatusAwakeLevel;
    this.tvSleepStatusAwakePercent = tvSleepStatusAwakePercent;
    this.tvSleepStatusDeep = tvSleepStatusDeep;
    this.tvSleepStatusDeepLevel = tvSleepStatusDeepLevel;
    this.tvSleepStatusDeepPercent = tvSleepStatusDeepPercent;
    this.tvSleepStatusLight = tvSleepStatusLight;
    this.tvSleepStatusLightLevel = tvSleepStatusLightLevel;
    this.tvSleepStatusLightPercent = tvSleepStatusLightPercent;
    this.tvSupinePercent = tvSupinePercent;
    this.tvTitle = tvTitle;
    this.tvTotalDurationTitle = tvTotalDurationTitle;
    this.tvTotalDurationValue = tvTotalDurationValue;
    this.tvTurnOverCountTitle = tvTurnOverCountTitle;
    this.tvTurnOverCountUnit = tvTurnOverCountUnit;
    this.tvTurnOverCountValue = tvTurnOverCountValue;
    this.tvTurnOverFrequencyTitle = tvTurnOverFrequencyTitle;
    this.tvTurnOverFrequencyUnit = tvTurnOverFrequencyUnit;
    this.tvTurnOverFrequencyValue = tvTurnOverFrequencyValue;
    this.tvUprightPercent = tvUprightPercent;
  }

  /**
   * Narrows the View return type declared by ViewBinding to ConstraintLayout, so callers get the
   * layout type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that bind received, not a copy or a wrapper.
    return rootView;
  }

  /**
   * Overload for when there is no parent. The root is inflated unattached, and with no parent to
   * build LayoutParams from, its own layout_ attributes are not applied until something adds it to
   * a parent.
   */
  @NonNull
  public static ActivitySleepReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with a null parent and attachToParent false. That
    // is the only combination in which a null parent is allowed.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.activity_sleep_report and binds it. parent may be null only when
   * attachToParent is false, because attaching calls parent.addView and a null parent would throw
   * a NullPointerException there.
   */
  @NonNull
  public static ActivitySleepReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
    // rather than parent. When parent is non-null it is still used to build the root's
    // LayoutParams, which addView then keeps.
    View root = inflater.inflate(R.layout.activity_sleep_report, parent, false);
    // Attaching here, after inflation, keeps root pointing at the inflated view that bind needs.
    // Inflating with attachToRoot true would return parent instead, and bind would then search the
    // wrong tree and try to cast parent to ConstraintLayout.
    if (attachToParent) {
      // The view is added before bind runs. If bind then throws for a missing view, root is
      // already a child of parent when the exception propagates.
      parent.addView(root);
    }
    // All lookups and the only possible NullPointerException for a missing view happen inside
    // bind.
    return bind(root);
  }

  /**
   * Builds a binding over an already inflated tree. rootView must be a ConstraintLayout, and all
   * 80 ids must resolve to views inside it; otherwise this throws rather than returning a partial
   * binding.
   */
  @NonNull
  public static ActivitySleepReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the exception below can name the missing view.
    int id;
    // Labeled block used as a forward jump. Any failed lookup breaks out to the code after the
    // block while id still holds the failing id, and only a full pass reaches the return inside.
    missingId: {
      // id is set before each lookup so that it always holds the most recent attempt when a break
      // happens.
      id = R.id.barChart;
      // findChildViewById searches the views inside rootView, not rootView itself. Its generic
      // result is cast to the local's type, so a view of the wrong class under this id throws
      // ClassCastException here rather than the NullPointerException below.
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first gap. If both barChart and tv_title were absent, the break here
      // would leave id equal to R.id.barChart, and only that name would appear in the message.
      if (barChart == null) {
        break missingId;
      }

      id = R.id.calendarLayout;
      CalendarLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.circularProgressView;
      PieChart circularProgressView = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressView == null) {
        break missingId;
      }

      // The local is a FrameLayout, so whatever carries the cl_title_bar id must be a FrameLayout
      // or a subclass of it for the cast to succeed.
      id = R.id.cl_title_bar;
      FrameLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_info_awake;
      ImageView ivInfoAwake = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoAwake == null) {
        break missingId;
      }

      id = R.id.iv_info_deep;
      ImageView ivInfoDeep = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoDeep == null) {
        break missingId;
      }

      id = R.id.iv_info_light;
      ImageView ivInfoLight = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoLight == null) {
        break missingId;
      }

      id = R.id.iv_pie_info;
      ImageView ivPieInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPieInfo == null) {
        break missingId;
      }

      id = R.id.iv_tab_setting;
      ImageView ivTabSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivTabSetting == null) {
        break missingId;
      }

      id = R.id.linearView;
      LinearLayout linearView = ViewBindings.findChildViewById(rootView, id);
      if (linearView == null) {
        break missingId;
      }

      id = R.id.ll_have_data;
      LinearLayout llHaveData = ViewBindings.findChildViewById(rootView, id);
      if (llHaveData == null) {
        break missingId;
      }

      // Cast to ShadowLayout even though the field shares the ll prefix. The cast follows the
      // declared local type, not the id or field name.
      id = R.id.ll_no_data;
      ShadowLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.ll_sleep_action;
      LinearLayout llSleepAction = ViewBindings.findChildViewById(rootView, id);
      if (llSleepAction == null) {
        break missingId;
      }

      id = R.id.ll_sleep_posture_info;
      LinearLayout llSleepPostureInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSleepPostureInfo == null) {
        break missingId;
      }

      id = R.id.ll_sleep_stages;
      LinearLayout llSleepStages = ViewBindings.findChildViewById(rootView, id);
      if (llSleepStages == null) {
        break missingId;
      }

      id = R.id.ll_sleep_stages_info;
      LinearLayout llSleepStagesInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSleepStagesInfo == null) {
        break missingId;
      }

      id = R.id.ll_sleep_summary;
      LinearLayout llSleepSummary = ViewBindings.findChildViewById(rootView, id);
      if (llSleepSummary == null) {
        break missingId;
      }

      id = R.id.ll_turn_over;
      LinearLayout llTurnOver = ViewBindings.findChildViewById(rootView, id);
      if (llTurnOver == null) {
        break missingId;
      }

      id = R.id.ll_turn_over2;
      LinearLayout llTurnOver2 = ViewBindings.findChildViewById(rootView, id);
      if (llTurnOver2 == null) {
        break missingId;
      }

      id = R.id.ll_upright;
      LinearLayout llUpright = ViewBindings.findChildViewById(rootView, id);
      if (llUpright == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Second PieChart lookup: the same class as circularProgressView, but a different id and a
      // different view.
      id = R.id.pieChartPosture;
      PieChart pieChartPosture = ViewBindings.findChildViewById(rootView, id);
      if (pieChartPosture == null) {
        break missingId;
      }

      // Found and checked like any other view; nothing in bind configures the RecyclerView.
      id = R.id.rv_sleep_records;
      RecyclerView rvSleepRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvSleepRecords == null) {
        break missingId;
      }

      id = R.id.sl_sleep_action;
      LinearLayout slSleepAction = ViewBindings.findChildViewById(rootView, id);
      if (slSleepAction == null) {
        break missingId;
      }

      id = R.id.sl_sleep_posture;
      ShapeLinearLayout slSleepPosture = ViewBindings.findChildViewById(rootView, id);
      if (slSleepPosture == null) {
        break missingId;
      }

      id = R.id.sl_sleep_score;
      ShadowLayout slSleepScore = ViewBindings.findChildViewById(rootView, id);
      if (slSleepScore == null) {
        break missingId;
      }

      id = R.id.sl_sleep_stages;
      LinearLayout slSleepStages = ViewBindings.findChildViewById(rootView, id);
      if (slSleepStages == null) {
        break missingId;
      }

      id = R.id.sl_sleep_status_awake;
      ShadowLayout slSleepStatusAwake = ViewBindings.findChildViewById(rootView, id);
      if (slSleepStatusAwake == null) {
        break missingId;
      }

      id = R.id.sl_sleep_status_deep;
      ShadowLayout slSleepStatusDeep = ViewBindings.findChildViewById(rootView, id);
      if (slSleepStatusDeep == null) {
        break missingId;
      }

      id = R.id.sl_sleep_status_light;
      ShadowLayout slSleepStatusLight = ViewBindings.findChildViewById(rootView, id);
      if (slSleepStatusLight == null) {
        break missingId;
      }

      id = R.id.sl_turn_over_info;
      ShapeLinearLayout slTurnOverInfo = ViewBindings.findChildViewById(rootView, id);
      if (slTurnOverInfo == null) {
        break missingId;
      }

      // Every remaining lookup, through tv_upright_percent, targets a TextView. A view under any
      // of these ids must be a TextView or subclass, or the cast throws ClassCastException.
      id = R.id.tv_awake_count_title;
      TextView tvAwakeCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAwakeCountTitle == null) {
        break missingId;
      }

      id = R.id.tv_awake_count_value;
      TextView tvAwakeCountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAwakeCountValue == null) {
        break missingId;
      }

      id = R.id.tv_left_side_percent;
      TextView tvLeftSidePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftSidePercent == null) {
        break missingId;
      }

      id = R.id.tv_prone_percent;
      TextView tvPronePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPronePercent == null) {
        break missingId;
      }

      id = R.id.tv_right_side_percent;
      TextView tvRightSidePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvRightSidePercent == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_sleep_duration_title;
      TextView tvSleepDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepDurationTitle == null) {
        break missingId;
      }

      id = R.id.tv_sleep_duration_value;
      TextView tvSleepDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepDurationValue == null) {
        break missingId;
      }

      id = R.id.tv_sleep_plan;
      TextView tvSleepPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepPlan == null) {
        break missingId;
      }

      id = R.id.tv_sleep_report_content;
      TextView tvSleepReportContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepReportContent == null) {
        break missingId;
      }

      id = R.id.tv_sleep_report_date;
      TextView tvSleepReportDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepReportDate == null) {
        break missingId;
      }

      id = R.id.tv_sleep_report_time;
      TextView tvSleepReportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepReportTime == null) {
        break missingId;
      }

      id = R.id.tv_sleep_score;
      TextView tvSleepScore = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepScore == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_percent_awake;
      TextView tvSleepStagesInfoPercentAwake = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoPercentAwake == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_percent_deep;
      TextView tvSleepStagesInfoPercentDeep = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoPercentDeep == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_percent_light;
      TextView tvSleepStagesInfoPercentLight = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoPercentLight == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_time_awake;
      TextView tvSleepStagesInfoTimeAwake = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTimeAwake == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_time_deep;
      TextView tvSleepStagesInfoTimeDeep = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTimeDeep == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_time_light;
      TextView tvSleepStagesInfoTimeLight = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTimeLight == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_title_awake;
      TextView tvSleepStagesInfoTitleAwake = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTitleAwake == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_title_awake_color;
      TextView tvSleepStagesInfoTitleAwakeColor = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTitleAwakeColor == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_title_deep;
      TextView tvSleepStagesInfoTitleDeep = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTitleDeep == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_title_deep_color;
      TextView tvSleepStagesInfoTitleDeepColor = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTitleDeepColor == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_title_light;
      TextView tvSleepStagesInfoTitleLight = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTitleLight == null) {
        break missingId;
      }

      id = R.id.tv_sleep_stages_info_title_light_color;
      TextView tvSleepStagesInfoTitleLightColor = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStagesInfoTitleLightColor == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_awake;
      TextView tvSleepStatusAwake = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusAwake == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_awake_level;
      TextView tvSleepStatusAwakeLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusAwakeLevel == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_awake_percent;
      TextView tvSleepStatusAwakePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusAwakePercent == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_deep;
      TextView tvSleepStatusDeep = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusDeep == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_deep_level;
      TextView tvSleepStatusDeepLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusDeepLevel == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_deep_percent;
      TextView tvSleepStatusDeepPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusDeepPercent == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_light;
      TextView tvSleepStatusLight = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusLight == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_light_level;
      TextView tvSleepStatusLightLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusLightLevel == null) {
        break missingId;
      }

      id = R.id.tv_sleep_status_light_percent;
      TextView tvSleepStatusLightPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepStatusLightPercent == null) {
        break missingId;
      }

      id = R.id.tv_supine_percent;
      TextView tvSupinePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSupinePercent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_duration_title;
      TextView tvTotalDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDurationTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_duration_value;
      TextView tvTotalDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDurationValue == null) {
        break missingId;
      }

      id = R.id.tv_turn_over_count_title;
      TextView tvTurnOverCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOverCountTitle == null) {
        break missingId;
      }

      id = R.id.tv_turn_over_count_unit;
      TextView tvTurnOverCountUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOverCountUnit == null) {
        break missingId;
      }

      id = R.id.tv_turn_over_count_value;
      TextView tvTurnOverCountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOverCountValue == null) {
        break missingId;
      }

      id = R.id.tv_turn_over_frequency_title;
      TextView tvTurnOverFrequencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOverFrequencyTitle == null) {
        break missingId;
      }

      id = R.id.tv_turn_over_frequency_unit;
      TextView tvTurnOverFrequencyUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOverFrequencyUnit == null) {
        break missingId;
      }

      id = R.id.tv_turn_over_frequency_value;
      TextView tvTurnOverFrequencyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOverFrequencyValue == null) {
        break missingId;
      }

      // Last lookup. If this succeeds, every required id has been found and control falls through
      // to the return.
      id = R.id.tv_upright_percent;
      TextView tvUprightPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvUprightPercent == null) {
        break missingId;
      }

      // Reached only when all 80 lookups returned non-null. The cast of rootView to
      // ConstraintLayout happens only here, so a wrong root type surfaces as ClassCastException
      // after every child was found. The arguments must keep the constructor's parameter order
      // exactly.
      return new ActivitySleepReportBinding((ConstraintLayout) rootView, barChart, calendarLayout,
          calendarView, circularProgressView, clTitleBar, guidelineHorizontal, guidelineVertical,
          ivBack, ivInfoAwake, ivInfoDeep, ivInfoLight, ivPieInfo, ivTabSetting, linearView,
          llHaveData, llNoData, llSleepAction, llSleepPostureInfo, llSleepStages,
          llSleepStagesInfo, llSleepSummary, llTurnOver, llTurnOver2, llUpright, nestedScrollView,
          pieChartPosture, rvSleepRecords, slSleepAction, slSleepPosture, slSleepScore,
          slSleepStages, slSleepStatusAwake, slSleepStatusDeep, slSleepStatusLight, slTurnOverInfo,
          tvAwakeCountTitle, tvAwakeCountValue, tvLeftSidePercent, tvPronePercent,
          tvRightSidePercent, tvScore, tvSleepDurationTitle, tvSleepDurationValue, tvSleepPlan,
          tvSleepReportContent, tvSleepReportDate, tvSleepReportTime, tvSleepScore,
          tvSleepStagesInfoPercentAwake, tvSleepStagesInfoPercentDeep,
          tvSleepStagesInfoPercentLight, tvSleepStagesInfoTimeAwake, tvSleepStagesInfoTimeDeep,
          tvSleepStagesInfoTimeLight, tvSleepStagesInfoTitleAwake, tvSleepStagesInfoTitleAwakeColor,
          tvSleepStagesInfoTitleDeep, tvSleepStagesInfoTitleDeepColor, tvSleepStagesInfoTitleLight,
          tvSleepStagesInfoTitleLightColor, tvSleepStatusAwake, tvSleepStatusAwakeLevel,
          tvSleepStatusAwakePercent, tvSleepStatusDeep, tvSleepStatusDeepLevel,
          tvSleepStatusDeepPercent, tvSleepStatusLight, tvSleepStatusLightLevel,
          tvSleepStatusLightPercent, tvSupinePercent, tvTitle, tvTotalDurationTitle,
          tvTotalDurationValue, tvTurnOverCountTitle, tvTurnOverCountUnit, tvTurnOverCountValue,
          tvTurnOverFrequencyTitle, tvTurnOverFrequencyUnit, tvTurnOverFrequencyValue,
          tvUprightPercent);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns the
    // int into a package:type/entry name, which is clearer in the message than the raw number, and
    // it throws Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing barChart, the message would end in id/barChart. The exception type is
    // NullPointerException rather than a checked exception, so callers are not forced to handle
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
