package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings screen whose navigation rows are built by do_navigation_configuration. Each row is
 * filled from static setting fields, and changes are written back to those fields, with some also
 * saved through SharedPreference.
 */
public class ConfigurationActivity extends AppCompatActivity {

    Activity mActivity;
    Context mContext;

    // dialog
    private String[] mCarTypeEmojiItemList;
    /**
     * The car type and fuel type description arrays come from resources. The stored type indices
     * select entries from them, so those indices must stay inside the array bounds.
     */
    private String[] mCarTypeDescList;
    private String[] mFuelTypeEmojiItemList;
    private String[] mFuelTypeDescList;
    /**
     * The marker images and drive_marker_item_array are used by position, so the same index should
     * refer to the same marker in both.
     */
    Integer[] mDriveMarkerItemList;
    String[] mDriveMarkerDescList;

    private LinearLayout mGeneralConfLayout;
    private LinearLayout mNaviConfLayout;

    // 标题
    private TextView mConfigurationTitle;

    // 汽车
    private RelativeLayout mCarType;                // 汽车类型
    private TextView mCarTypeEmojiTextview;
    private TextView mCarTypeTextview;
    private ImageView mCarTypeSelectIcon;

    // 汽车
    private RelativeLayout mFuelType;               // 燃料类型
    private TextView mFuelTypeEmojiTextview;
    private TextView mFuelTypeTextview;
    private ImageView mFuelTypeSelectIcon;

    // 收费站
    private RelativeLayout mHiPassInstallation;     // Hi-Pass 安装情况。
    private SwitchCompat mHiPassSwitch;

    // 车类型+燃料+Hipass 布局
    private TextView mCarTypeSubTitle;
    private LinearLayout mCarTypeLinearlayout;

    // 地图
    private RelativeLayout mDayAndNight;            // 昼夜模式
    private RadioGroup mDayAndNightRadioGr;

    private RelativeLayout mAutoZoom;               // 自动缩放
    private SwitchCompat mAutoZoomSwitch;

    private RelativeLayout mZoomZeroSpeed;          // 零速自动缩放
    private RadioGroup mZoomZeroSpeedRadioGr;

    private RelativeLayout mZoomRange;              // 缩放范围
    private RadioGroup mZoomRangeRadioGr;

    private RelativeLayout mMapRotation;            // 旋转
    private SwitchCompat mMapRotationSwitch;

    private RelativeLayout mMapTiltAtDrive;         // 倾斜
    private SwitchCompat mMapTiltAtDriveSwitch;

    private RelativeLayout mDivingMarkerIcon;       // 驾驶图标
    ImageView mCarMarkerSelectIcon;

    private RelativeLayout mMapFontSize;            // 文字大小
    private RadioGroup  mMapFontSizeRadioGr;

    private RelativeLayout mGuidanceVoice;          // 语音
    private RadioGroup mGuidanceVoiceGr;

    private RelativeLayout mGuidanceVoiceVolume;      // 语音音量
    private AppCompatSeekBar  mGuidanceVoiceVolumeSeekbar;
    private TextView mGuidanceVoiceVolumeSeekbarTV;
    private MediaRouter.Callback mMRCallback;
    private MediaRouter mMediaRouter;

    private RelativeLayout mVoiceNoticeItems;       // 语音通知
    private ImageView mVoiceNoticeItemIcon;

    private RelativeLayout mSpeedViolation;         // 超速
    private SwitchCompat mSpeedViolationSwitch;

    private RelativeLayout mCamSpeedViolation;      // 超速相机
    private SwitchCompat mCamSpeedViolationSwitch;

    private RelativeLayout mAutoVolume;             // 自动音量
    private SwitchCompat mAutoVolumeSwitch;

    private RelativeLayout mShoutReportNoticeRange;                      // 报告接收距离
    private RadioGroup mShoutReportNoticeRadioGr;

    private RelativeLayout mShoutReportAutoVociceNoti;                      // 报告自动语音通知
    private SwitchCompat mShoutReportAutoVociceNotiSwitch;

    private RelativeLayout mShoutReportPushNoticeItems;                     // 报告推送新闻 Item 选择
    private TextView mAttributionText_2;
    private ImageView mShoutReportPushNoticeItemIcon;

    private RelativeLayout mExcludeToll;            // Toll 排除
    private SwitchCompat mExcludeTollSwitch;

    private RelativeLayout mExcludeHighway;         // 高速公路排除
    private SwitchCompat mExcludeHighwaySwitch;

    private RelativeLayout mExcludeFerries;         // 轮渡排除
    private SwitchCompat mExcludeFerriesSwitch;

    private RelativeLayout mExcludeIndoor;          // 室内排除
    private SwitchCompat mExcludeIndoorSwitch;

    private RelativeLayout mChargingStationDataUpdate;
    private RelativeLayout mSpeedCameraDataUpdate;

    private TextView mAttributionText;
    private ImageView mFrontIcon;
    private ImageView mBackIcon;
    private Toast mToast;
    private ImageView mTiltFrontIcon;

    // 导航配置
    private void do_navigation_configuration() {

        // MarkerIcon
        mDriveMarkerItemList = new Integer[]  {
                R.mipmap.driving_marker_steelblue,
                R.mipmap.driving_marker_green,
                R.mipmap.driving_marker_car_sedan_red,
                R.mipmap.driving_marker_car_concept_blue,
                R.mipmap.driving_marker_car_convertible_blue,
                R.mipmap.driving_marker_car_suv_gold,
                R.mipmap.driving_marker_car_truck_white,
                R.mipmap.driving_marker_motocycle_gold,
                R.mipmap.driving_marker_bike_riding,
        };
        // Descriptions come from resources so the labels follow the device language. The emoji
        // arrays are passed to the adapters alongside them.
        mDriveMarkerDescList  = mContext.getResources().getStringArray(R.array.drive_marker_item_array);

        mCarTypeEmojiItemList = new String[] { "", "", "", "", "", "", "" };
        mCarTypeDescList = mContext.getResources().getStringArray(R.array.car_type_item_array);

        mFuelTypeEmojiItemList = new String[] { "", "", "", "", "" };
        mFuelTypeDescList  = mContext.getResources().getStringArray(R.array.fuel_type_item_array);

        mConfigurationTitle.setText(mContext.getResources().getString(R.string.conf_navi_configuration));

        // 显示正确的布局
        mNaviConfLayout.setVisibility(View.VISIBLE);
        mGeneralConfLayout.setVisibility(View.GONE);

        // 车类型+燃料+Hipass 布局
        mCarTypeSubTitle = mNaviConfLayout.findViewById(R.id.conf_car_type_sub_title);
        mCarTypeLinearlayout = mNaviConfLayout.findViewById(R.id.conf_car_type_linearlayout);

        // 汽车
        mCarType = mNaviConfLayout.findViewById(R.id.conf_car_type);
        mCarTypeSelectIcon = mCarType.findViewById(R.id.front_icon);
        // mFrontIcon, mAttributionText and mBackIcon are shared fields that are rebound for each
        // row. They point at the current row's views only until the next findViewById block, and
        // at the end they hold the last row's views.
        mAttributionText  = mCarType.findViewById(R.id.attribution_text);
        mCarTypeTextview = mCarType.findViewById(R.id.description_text);
        mCarTypeEmojiTextview = mCarType.findViewById(R.id.emoji_text);
        mBackIcon = mCarType.findViewById(R.id.back_icon);

        mCarTypeSelectIcon.setImageResource(R.drawable.car_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_jong_type));
        mAttributionText.setSelected(true);
        // The saved car type index picks the label directly, so it must be a valid index into
        // car_type_item_array.
        mCarTypeTextview.setText(mCarTypeDescList[ImageButtonClickListener.clickCount_carTypeIndex]);
        mCarTypeEmojiTextview.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);

        // 汽车型号图标
        mCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mCarTypeSelectIcon);

                // The list dialog opens 250 ms after the click, after the icon scale animation has
                // started.
                mCarTypeSelectIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        EmojiTextCheckMarkListAdapter adapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, mCarTypeEmojiItemList, mCarTypeDescList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_car_type_title, adapter,
                                -1,
                                mCarTypeTextview, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(int selected_idx) {
                                        // The picked row index becomes the car type, updates the
                                        // label and is persisted in that order.
                                        ImageButtonClickListener.clickCount_carTypeIndex = selected_idx;
                                        mCarTypeTextview.setText(mCarTypeDescList[ImageButtonClickListener.clickCount_carTypeIndex]);
                                        SharedPreference.write(SharedPreference.CAR_TYPE, ImageButtonClickListener.clickCount_carTypeIndex);
                                    }
                                });
                    }
                }, 250);

            }
        });

        // 燃料类型。
        mFuelType = mNaviConfLayout.findViewById(R.id.conf_fuel_type);
        mFuelTypeSelectIcon = mFuelType.findViewById(R.id.front_icon);
        mAttributionText  = mFuelType.findViewById(R.id.attribution_text);
        mFuelTypeTextview = mFuelType.findViewById(R.id.description_text);
        mFuelTypeEmojiTextview = mFuelType.findViewById(R.id.emoji_text);
        mBackIcon = mFuelType.findViewById(R.id.back_icon);

        mFuelTypeSelectIcon.setImageResource(R.drawable.gas_station_conf);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_fuel_type));
        // clickCount_metric == 1 selects " Mi/L", and any other value selects " Km/L". Fuel type
        // index 0 with efficiency 12.5 in non-metric mode reads like "<type 0> 12.5 Km/L".
        String strFuelTypeDesc = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) + (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L");
        mFuelTypeTextview.setText(strFuelTypeDesc);
        mAttributionText.setSelected(true);

        mFuelTypeEmojiTextview.setVisibility(View.GONE);

        mBackIcon.setVisibility(View.GONE);

        // 燃料设置点击监听器
        mFuelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mFuelTypeSelectIcon);

                // The same 250 ms delay is used here before the fuel type list opens.
                mFuelTypeSelectIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        EmojiTextCheckMarkListAdapter fuelAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, mFuelTypeEmojiItemList, mFuelTypeDescList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_fuel_type_title, fuelAdapter,
                                -1, mFuelTypeTextview, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int selected_idx) {

                                        // The efficiency card is a view added on top of the
                                        // activity's content root, not a separate dialog window.
                                        // It stays on screen until removeView runs in the OK
                                        // handler or the attached back-key listener handles it.
                                        ViewGroup rootContainer = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                        final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card, null);

                                        // dialog attach
                                        rootContainer.addView(editDialogView);
                                        cwoodGlobalMethod.attachBackKeyListener(rootContainer, editDialogView, null, null);

                                        TextView cardTitleTextView = (TextView) editDialogView.findViewById(R.id.editCard_title);
                                        final EditText et = (EditText) editDialogView.findViewById(R.id.edit_dialog_edittext);
                                        final ImageButton okButton = (ImageButton) editDialogView.findViewById(R.id.saveButton_in_editCard);

                                        cardTitleTextView.setText(mContext.getResources().getString(R.string.edit_fuel_efficiency_title));
                                        // The hint shows the current efficiency with its unit and
                                        // also serves as the fallback value when OK is pressed on
                                        // an empty field.
                                        et.setHint(String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) + (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L"));
                                        et.requestFocus();
                                        et.setSelection(0);
                                        // Input is limited to digits with a decimal point and no
                                        // sign. The hint carries the unit, which is why the
                                        // empty-input path strips it.
                                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                        PlaceSearchActivity.showKeyboard(mActivity, mContext);

                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {

                                                animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);

                                                // The edit is read 250 ms after OK is pressed,
                                                // following the button animation.
                                                okButton.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // 输入为空时使用提示中的当前值
                                                        String strFuelEfficiency = et.getText().toString().equals("")? et.getHint().toString().replace(" Mi/L", "").replace(" Km/L", "") : et.getText().toString();

                                                        try {

                                                            // The new efficiency is applied to the static field
                                                            // and saved before the card is closed.
                                                            ImageButtonClickListener.clickCount_fuelEfficiency = Float.parseFloat(strFuelEfficiency);

                                                            SharedPreference.writeFloat(SharedPreference.FUEL_EFFICIENCY, ImageButtonClickListener.clickCount_fuelEfficiency); // 保存到 SharedPreference 文件中。

                                                            // Focus is cleared and the keyboard hidden before
                                                            // the card is removed from the content root.
                                                            editDialogView.clearFocus();
                                                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                                            rootContainer.removeView(editDialogView);

                                                            // The label is rebuilt with the fuel type index
                                                            // already stored when the list item was picked.
                                                            String strFuelTypeDesc = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                                                                    String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) +  (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L");
                                                            mFuelTypeTextview.setText(strFuelTypeDesc);

                                                        } catch (NumberFormatException e) {
                                                            // nothing.
                                                        }
                                                    }
                                                }, 250);

                                            }
                                        });

                                        // The fuel type is stored as soon as a list item is
                                        // picked, before the efficiency card is confirmed. Leaving
                                        // the card without pressing OK keeps the new fuel type and
                                        // the old efficiency.
                                        ImageButtonClickListener.clickCount_fuelTypeIndex = selected_idx;
                                        SharedPreference.write(SharedPreference.FUEL_TYPE, ImageButtonClickListener.clickCount_fuelTypeIndex);

                                        String strFuelTypeDesc = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " + String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) ;
                                        strFuelTypeDesc += (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L");

                                        mFuelTypeTextview.setText(strFuelTypeDesc);

                                    }
                                });
                            }
                        }, 250);
                    }
                });


        // Hi-Pass 设置按钮
        mHiPassInstallation = mNaviConfLayout.findViewById(R.id.conf_hipass);
        mFrontIcon = mHiPassInstallation.findViewById(R.id.front_icon);
        mAttributionText = mHiPassInstallation.findViewById(R.id.attribution_text);
        mHiPassSwitch  = mHiPassInstallation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mHiPassInstallation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.hipass_card);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_hipass));
        mAttributionText.setSelected(true);
        mHiPassSwitch.setChecked(ImageButtonClickListener.clickCount_hiPass);

        mBackIcon.setVisibility(View.GONE);

        // 车类型+燃料+Hipass 布局
        mCarTypeSubTitle.setVisibility(View.VISIBLE);
        mCarTypeLinearlayout.setVisibility(View.VISIBLE);

        // 昼夜模式设置按钮 ==========================================================================
        //
        mDayAndNight = mNaviConfLayout.findViewById(R.id.conf_day_night);
        mFrontIcon = mDayAndNight.findViewById(R.id.front_icon);
        mAttributionText = mDayAndNight.findViewById(R.id.attribution_text);
        mDayAndNightRadioGr = mDayAndNight.findViewById(R.id.conf_3radio_group);
        mBackIcon = mDayAndNight.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.day_and_night);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_night_mode));
        mAttributionText.setSelected(true);

        ((RadioButton) mDayAndNightRadioGr.findViewById(R.id.conf_radio_aaa)).setText("day");
        ((RadioButton) mDayAndNightRadioGr.findViewById(R.id.conf_radio_bbb)).setText("auto");
        ((RadioButton) mDayAndNightRadioGr.findViewById(R.id.conf_radio_ccc)).setText("night");

        // 原始设置位置。
        RadioButton btn = (RadioButton) mDayAndNightRadioGr.getChildAt(GoogleMapClient.clickCount_mapDayNight);
        btn.setChecked(true);

        Double altitude = GoogleMapClient.mAltitudeFromNMEA;

        mDayAndNightRadioGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This listener only updates the static field: 0 is day, 1 is auto, 2 is night,
                // and other ids leave it unchanged.
                switch(checkedId) {
                    case R.id.conf_radio_aaa:
                        GoogleMapClient.clickCount_mapDayNight = 0; // 0:day, 1: auto, 2: night
                        break;
                    case R.id.conf_radio_bbb:
                        GoogleMapClient.clickCount_mapDayNight = 1; // 0:day, 1: auto, 2: night
                        break;
                    case R.id.conf_radio_ccc:
                        GoogleMapClient.clickCount_mapDayNight = 2; // 0:day, 1: auto, 2: night
                        break;
                    default:
                        break;
                }

            }
        });

        mBackIcon.setVisibility(View.GONE);

        // 自动放大
        mAutoZoom = mNaviConfLayout.findViewById(R.id.conf_auto_zoom);
        mFrontIcon = mAutoZoom.findViewById(R.id.front_icon);
        mAttributionText = mAutoZoom.findViewById(R.id.attribution_text);
        mAutoZoomSwitch  = mAutoZoom.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoZoom.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_zoom_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_auto_zoom));
        mAttributionText.setSelected(true);
        mAutoZoomSwitch.setChecked(GoogleMapClient.clickCount_mapAutoZoom);

        mBackIcon.setVisibility(View.GONE);

        // 零速自动缩放
        mZoomZeroSpeed = mNaviConfLayout.findViewById(R.id.conf_zoom_zero_speed);
        mFrontIcon = mZoomZeroSpeed.findViewById(R.id.front_icon);
        mAttributionText = mZoomZeroSpeed.findViewById(R.id.attribution_text);
        mZoomZeroSpeedRadioGr = mZoomZeroSpeed.findViewById(R.id.conf_3radio_group);
        mBackIcon = mZoomZeroSpeed.findViewById(R.id.back_icon);

        // 由当前零速缩放值确定选中的按钮
        int sel_Index = 0; // 默认为off。
        // This is an exact float comparison, so "low" is recognised only when the stored value is
        // exactly 17.333f. 0f maps to off, and any other value, such as 18f, falls through to high
        // (index 2).
        if (GoogleMapClient.clickCount_mapZeroSpeedZoomOut == 0f) {
            sel_Index = 0; // 缩放值为0是off。
        } else if (GoogleMapClient.clickCount_mapZeroSpeedZoomOut == 17.333f) {
            sel_Index = 1; // low
        } else {
            sel_Index = 2;
        }

        mFrontIcon.setImageResource(R.drawable.zero_speed_zoom_out_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_zoom_zero_speed));
        mAttributionText.setSelected(true);

        // run time 改变 设置
        ((RadioButton) mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_aaa)).setText("Off");
        ((RadioButton) mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_bbb)).setText("low");
        ((RadioButton) mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_ccc)).setText("high");

        // 原设置位置。
        btn = (RadioButton) mZoomZeroSpeedRadioGr.getChildAt(sel_Index);
        btn.setChecked(true);

        mBackIcon.setVisibility(View.GONE);

        // 缩放范围
        mZoomRange = mNaviConfLayout.findViewById(R.id.conf_zoom_range);
        mFrontIcon = mZoomRange.findViewById(R.id.front_icon);
        mAttributionText = mZoomRange.findViewById(R.id.attribution_text);
        mZoomRangeRadioGr = mZoomRange.findViewById(R.id.conf_3radio_group);
        mBackIcon = mZoomRange.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.zoom_range);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_auto_zoom_range));
        mAttributionText.setSelected(true);

        // run time 改变 设置
        ((RadioButton) mZoomRangeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("narrow");
        ((RadioButton) mZoomRangeRadioGr.findViewById(R.id.conf_radio_bbb)).setText("default");
        ((RadioButton) mZoomRangeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("wide");

        // 设置到原始设置
        btn = (RadioButton) mZoomRangeRadioGr.getChildAt(DriveModeManager.clickCount_driveModeMapZoomRange);
        btn.setChecked(true);

        mBackIcon.setVisibility(View.GONE);

        // Zoom range choices are enabled only while auto zoom is on. The switch listener below
        // applies the same rule when the switch is toggled.
        if (GoogleMapClient.clickCount_mapAutoZoom) {
            for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                mZoomRangeRadioGr.getChildAt(i).setEnabled(true);
            }
        } else {
            for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                mZoomRangeRadioGr.getChildAt(i).setEnabled(false);
            }
        }

        // This listener only changes which range buttons are enabled. It writes no setting.
        mAutoZoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                        mZoomRangeRadioGr.getChildAt(i).setEnabled(true);
                    }
                } else {
                    for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                        mZoomRangeRadioGr.getChildAt(i).setEnabled(false);
                    }
                }

            }
        });

        // 旋转
        mMapRotation = mNaviConfLayout.findViewById(R.id.conf_rotation_fix);
        mFrontIcon = mMapRotation.findViewById(R.id.front_icon);
        mAttributionText = mMapRotation.findViewById(R.id.attribution_text);
        mMapRotationSwitch  = mMapRotation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapRotation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_rotation_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_rotation));
        mAttributionText.setSelected(true);
        // Rotation is stored as an int, and the switch is on only when it equals 1.
        mMapRotationSwitch.setChecked(GoogleMapClient.clickCount_mapRotation == 1);

        mBackIcon.setVisibility(View.GONE);

        // 倾斜图像 at 驾駛 mode

        mMapTiltAtDrive = mNaviConfLayout.findViewById(R.id.conf_tilt_drive_mode);
        // The tilt row gets its own icon field because its switch listener swaps the image later.
        // By then mFrontIcon has been rebound to other rows.
        mTiltFrontIcon = mMapTiltAtDrive.findViewById(R.id.front_icon);
        mAttributionText = mMapTiltAtDrive.findViewById(R.id.attribution_text);
        mMapTiltAtDriveSwitch  = mMapTiltAtDrive.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapTiltAtDrive.findViewById(R.id.back_icon);

        mTiltFrontIcon.setImageResource(GoogleMapClient.clickCount_mapTiltAtDriveMode?R.drawable.tilt_3d_h : R.drawable.tilt_2d_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_tilt_at_drive));
        mAttributionText.setSelected(true);
        mMapTiltAtDriveSwitch.setChecked(GoogleMapClient.clickCount_mapTiltAtDriveMode);

        mBackIcon.setVisibility(View.GONE);

        mMapTiltAtDriveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The static tilt flag follows the switch directly, and the icon shows the 3D
                // image when tilt is on and the 2D image when it is off.
                GoogleMapClient.clickCount_mapTiltAtDriveMode = isChecked;
                mTiltFrontIcon.setImageResource(GoogleMapClient.clickCount_mapTiltAtDriveMode?R.drawable.tilt_3d_h : R.drawable.tilt_2d_h);

            }
        });

        // 司机车标记图标
        mDivingMarkerIcon = mNaviConfLayout.findViewById(R.id.conf_car_marker);
        mCarMarkerSelectIcon = mDivingMarkerIcon.findViewById(R.id.front_icon);
        mAttributionText  = mDivingMarkerIcon.findViewById(R.id.attribution_text);
        ImageView markerIcon = (ImageView) mDivingMarkerIcon.findViewById(R.id.icon_image);
        mBackIcon = mDivingMarkerIcon.findViewById(R.id.back_icon);

        mCarMarkerSelectIcon.setImageResource(R.drawable.car_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_drive_marker));
        mAttributionText.setSelected(true);
        // The stored marker index selects from mDriveMarkerItemList, so it must stay below that
        // array's length.
        markerIcon.setImageResource(mDriveMarkerItemList[ImageButtonClickListener.clickCount_driveMarkerIndex]);

        mBackIcon.setVisibility(View.GONE);

        // 司机图标图标的点击监听器
        mDivingMarkerIcon.setOnClickListener(new MarkerIconClickListener(this, markerIcon));

        // 地图文字大小
        mMapFontSize = mNaviConfLayout.findViewById(R.id.conf_map_font);
        mFrontIcon = mMapFontSize.findViewById(R.id.front_icon);
        mAttributionText = mMapFontSize.findViewById(R.id.attribution_text);
        mMapFontSizeRadioGr  = mMapFontSize.findViewById(R.id.conf_3radio_group);
        mBackIcon = mMapFontSize.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.font_size_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_text_size));
        mAttributionText.setSelected(true);

        // run time RadioButton Text 设置
        ((RadioButton) mMapFontSizeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("small");
        ((RadioButton) mMapFontSizeRadioGr.findViewById(R.id.conf_radio_bbb)).setText("medium");
        ((RadioButton) mMapFontSizeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("large");

        // The text size index must be 0 to 2, matching small, medium and large.
        btn = (RadioButton) mMapFontSizeRadioGr.getChildAt(GoogleMapClient.clickCount_mapTextSize);
        btn.setChecked(true);

        // 此处无法更改字体大小。
        for (int i = 0; i < mMapFontSizeRadioGr.getChildCount(); i++) {
            mMapFontSizeRadioGr.getChildAt(i).setEnabled(false);
        }

        mBackIcon.setVisibility(View.VISIBLE);

        // 引导语音设置按钮。
        //
        mGuidanceVoice = mNaviConfLayout.findViewById(R.id.conf_guide_voice);
        mFrontIcon = mGuidanceVoice.findViewById(R.id.front_icon);
        mAttributionText = mGuidanceVoice.findViewById(R.id.attribution_text);
        mGuidanceVoiceGr = mGuidanceVoice.findViewById(R.id.conf_2radio_group);
        mBackIcon = mGuidanceVoice.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.voice_male_female_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_type));
        mAttributionText.setSelected(true);

        // run time RadioButton Text 设置
        ((RadioButton) mGuidanceVoiceGr.findViewById(R.id.conf_radio_aaa)).setText("female");
        ((RadioButton) mGuidanceVoiceGr.findViewById(R.id.conf_radio_bbb)).setText("male");

        // The gender index picks the child button, with 0 for female and 1 for male. The group
        // must hold exactly those two buttons in that order.
        btn = (RadioButton) mGuidanceVoiceGr.getChildAt(SystemAudioManager.clickCount_voice_gender);
        btn.setChecked(true); // 0: female, 1: male

        mGuidanceVoiceGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch(checkedId) {
                    case R.id.conf_radio_aaa:
                        SystemAudioManager.clickCount_voice_gender = 0; // 0: female, 1: male
                        break;
                    case R.id.conf_radio_bbb:
                        SystemAudioManager.clickCount_voice_gender = 1; // 0: female, 1: male
                        break;
                    default:
                        SystemAudioManager.clickCount_voice_gender = 0; // 0: female, 1: male
                        break;
                }

                // Gender is already updated above, before the voice list is read. If no voice is
                // found, the toast is shown and the new radio selection stays without a voice
                // being chosen.
                List<Voice> voiceList = SystemAudioManager.getTTSVoiceListWithLang(mActivity, mToast);

                if (voiceList == null || voiceList.size() == 0) {

                    if (!mActivity.isFinishing()) {
                        if (mToast != null) {
                            mToast.setText(R.string.missing_language_tts);
                            mToast.show();
                        }
                    }
                    return;
                }

                // Voices are keyed by name, so two voices with the same name collapse into one
                // entry. The TreeMap sorts the names in ascending string order, and the country
                // code of each voice becomes the emoji column.
                Map<String, String> unsortMap = new HashMap<String, String>();

                for (Voice voice : voiceList) {
                    unsortMap.put(voice.getName(), voice.getLocale().getCountry());
                }

                Map<String, String> sortedMap = new TreeMap<String, String>(unsortMap);

                final String[] arrEmojiValue = sortedMap.values().toArray(new String[sortedMap.size()]);
                final String[] arrDescValue = sortedMap.keySet().toArray(new String[sortedMap.size()]);

                // 按名称排序的语音列表
                final List<Voice> sortedVoiceList = new ArrayList<Voice>();

                // The voice list is rebuilt in the same sorted order as arrDescValue, so a row
                // index in the dialog maps directly to a Voice. For example, names "b", "a" give
                // descriptions ["a", "b"] and voices [a, b]. Both lists must stay in this order.
                for (String key : arrDescValue) {
                    for (Voice voice : voiceList) {
                        if (key.equals(voice.getName())) {
                            sortedVoiceList.add(voice);
                            break;
                        }
                    }
                }

                // DialogList to TTS Voice select
                EmojiTextCheckMarkListAdapterForVoice VoiceSelectAdapter = new EmojiTextCheckMarkListAdapterForVoice(mActivity, mContext, arrEmojiValue, arrDescValue, SystemAudioManager.genderExistFlag);

                String title = mContext.getResources().getString(R.string.sel_voice_title) +
                        "  [ " + Locale.getDefault().getDisplayLanguage() + " ]  ";

                String subTitle = (SystemAudioManager.clickCount_voice_gender == 0 ? mContext.getString(R.string.male) : mContext.getString(R.string.female));

                cwoodGlobalMethod.listDialogWithButtons(mActivity, mContext, R.layout.dialog_list_with_accept_button, title, VoiceSelectAdapter,
                        subTitle, mGuidanceVoiceGr, new cwoodGlobalMethod.listWithButtonClickListener() {
                            @Override
                            public void clickAccept() {

                                // The adapter's previous selection index is used against
                                // sortedVoiceList, which relies on the two lists sharing the order
                                // built above. The name is saved under the key for the current
                                // gender, and then the gender itself is saved.
                                Voice voice = sortedVoiceList.get(VoiceSelectAdapter.getPrevSelIndex());

                                SystemAudioManager.mTTS.setVoice(voice);
                                SystemAudioManager.mTTSLocale = voice.getLocale();

                                if (SystemAudioManager.clickCount_voice_gender == 0) {
                                    SystemAudioManager.clickCount_voice_female_name = voice.getName();
                                    SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, SystemAudioManager.clickCount_voice_female_name);
                                } else {
                                    SystemAudioManager.clickCount_voice_male_name = voice.getName();
                                    SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, SystemAudioManager.clickCount_voice_male_name);
                                }

                                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
                            }

                            @Override
                            public void clickDismiss() {

                                // With only two genders, flipping 0 and 1 restores the choice made
                                // before this change and re-checks that radio button.
                                SystemAudioManager.clickCount_voice_gender = (SystemAudioManager.clickCount_voice_gender == 0) ? 1 : 0;
                                RadioButton btn = (RadioButton) mGuidanceVoiceGr.getChildAt(SystemAudioManager.clickCount_voice_gender);
                                btn.setChecked(true);
                            }

                            @Override
                            public void clickItem(int itemIndex) {

                                // Tapping a row sets that voice and speaks the test phrase at
                                // once. QUEUE_FLUSH drops any test phrase that is still playing.
                                Voice voice = sortedVoiceList.get(itemIndex);

                                SystemAudioManager.mTTS.setVoice(voice);
                                SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);


                            }
                        });

            }
        });

        mBackIcon.setVisibility(View.GONE);

        // 语音音量设置按钮
        mGuidanceVoiceVolume = mNaviConfLayout.findViewById(R.id.conf_guide_voice_volume);
        mFrontIcon = mGuidanceVoiceVolume.findViewById(R.id.front_icon);
        mAttributionText = mGuidanceVoiceVolume.findViewById(R.id.attribution_text);
        mGuidanceVoiceVolumeSeekbar = mGuidanceVoiceVolume.findViewById(R.id.conf_seekbar);
        mGuidanceVoiceVolumeSeekbarTV = mGuidanceVoiceVolume.findViewById(R.id.conf_seekbar_text);
        mBackIcon = mGuidanceVoiceVolume.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.sound_h);
        String voiceVolumeTitle = mContext.getResources().getString(R.string.conf_voice_volume);
        mAttributionText.setText(voiceVolumeTitle);
        mAttributionText.setSelected(true);

        mBackIcon.setVisibility(View.GONE);

        // 音量由 SeekBar 改变时，播放测试语音
        final boolean[] seekBarVolAdjustFlag = {false};

        mMediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mMRCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) { }
            @Override
            public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) { }
            @Override
            public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                if (seekBarVolAdjustFlag[0]) {
                    seekBarVolAdjustFlag[0] = false;
                    if (SystemAudioManager.mTTS != null) {
                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        };

        // With CALLBACK_FLAG_UNFILTERED_EVENTS, route volume changes are also reported for routes
        // outside the ROUTE_TYPE_USER filter.
        mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_USER, mMRCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);

        // Progress runs from 0 to 10, so SystemAudioManager.VOLUME_WEIGHT must have at least 11
        // entries. The stored clickCount_media_volume must also fall in this range.
        mGuidanceVoiceVolumeSeekbar.setMax(10);
        mGuidanceVoiceVolumeSeekbar.setProgress(SystemAudioManager.clickCount_media_volume);
        mGuidanceVoiceVolumeSeekbarTV.setText(String.valueOf(SystemAudioManager.clickCount_media_volume));

        mGuidanceVoiceVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The label tracks the thumb while dragging, showing the raw step from 0 to 10.
                mGuidanceVoiceVolumeSeekbarTV.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The stored step and the system volume change only when the thumb is released.
                // Dragging updates nothing but the label.
                SystemAudioManager.clickCount_media_volume =seekBar.getProgress();

                if (SystemAudioManager.mAudioManager != null) {

                    seekBarVolAdjustFlag[0] = true;
                    // The stream volume is the device maximum scaled by the weight for the chosen
                    // step. For example, a maximum of 15 and a weight of 0.5 give round(7.5) = 8.
                    SystemAudioManager.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(SystemAudioManager.mediaMaxVolume * SystemAudioManager.VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);

                }

            }
        });

        // 语音通知项目
        mVoiceNoticeItems = mNaviConfLayout.findViewById(R.id.conf_guide_notice_items);
        mVoiceNoticeItemIcon  = mVoiceNoticeItems.findViewById(R.id.front_icon);
        mAttributionText  = mVoiceNoticeItems.findViewById(R.id.attribution_text);
        mBackIcon = mVoiceNoticeItems.findViewById(R.id.back_icon);

        mVoiceNoticeItemIcon.setImageResource(R.drawable.voice_list_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_notice_items));
        mAttributionText.setSelected(true);

        mBackIcon.setVisibility(View.GONE);

        // 语音指引项目的点击监听器
        mVoiceNoticeItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mVoiceNoticeItemIcon);

                mVoiceNoticeItemIcon.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The dialog opens 250 ms after the icon animation starts, as in the other
                        // list rows.
                        voiceGuideItemSelectDialog();

                    }
                }, 250);
            }
        });

        // 超速警报设置按钮
        mSpeedViolation = mNaviConfLayout.findViewById(R.id.conf_speed_limit_alert);
        mFrontIcon = mSpeedViolation.findViewById(R.id.front_icon);
        mAttributionText = mSpeedViolation.findViewById(R.id.attribution_text);
        mSpeedViolationSwitch  = mSpeedViolation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mSpeedViolation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.speed_violation_alert_h);
        String speedViolationTitleStr = mContext.getResources().getString(R.string.conf_speed_limit_alert);
        mAttributionText.setText(speedViolationTitleStr);
        mAttributionText.setSelected(true);
        mSpeedViolationSwitch.setChecked(SystemAudioManager.clickCount_speedAlert_sound);

        mBackIcon.setVisibility(View.GONE);

        // 照相机速度侵犯 SwitchCompat 设置
        mCamSpeedViolation = mNaviConfLayout.findViewById(R.id.conf_cam_speed_limit_alert);
        mFrontIcon = mCamSpeedViolation.findViewById(R.id.front_icon);
        mAttributionText = mCamSpeedViolation.findViewById(R.id.attribution_text);
        mCamSpeedViolationSwitch  = mCamSpeedViolation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mCamSpeedViolation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.dash_cam);
        String camSpeedViolationTitleStr = mContext.getResources().getString(R.string.conf_speed_camera_alert);
        mAttributionText.setText(camSpeedViolationTitleStr);
        mAttributionText.setSelected(true);
        mCamSpeedViolationSwitch.setChecked(SystemAudioManager.clickCount_speedCamAlert_sound);

        mBackIcon.setVisibility(View.GONE);

        // 自动音量设置按钮
        mAutoVolume = mNaviConfLayout.findViewById(R.id.conf_auto_volume);
        mFrontIcon = mAutoVolume.findViewById(R.id.front_icon);
        mAttributionText = mAutoVolume.findViewById(R.id.attribution_text);
        mAutoVolumeSwitch  = mAutoVolume.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoVolume.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.volume_auto);
        String autoVolumeTitleStr = mContext.getResources().getString(R.string.conf_auto_volume);
        mAttributionText.setText(autoVolumeTitleStr);
        mAttributionText.setSelected(true);
        mAutoVolumeSwitch.setChecked(SystemAudioManager.clickCount_musicAutoVolume);

        mBackIcon.setVisibility(View.GONE);

        // 报告接收范围设置按钮
        mShoutReportNoticeRange = mNaviConfLayout.findViewById(R.id.conf_report_notice_range);
        mFrontIcon = mShoutReportNoticeRange.findViewById(R.id.front_icon);
        mAttributionText = mShoutReportNoticeRange.findViewById(R.id.attribution_text);
        mShoutReportNoticeRadioGr  = mShoutReportNoticeRange.findViewById(R.id.conf_4radio_group);
        mBackIcon = mShoutReportNoticeRange.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.shout_man_new_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_shout_report_scope));
        mAttributionText.setSelected(true);

        // 修改 RadioButton Text 用于运行时。
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("Off");
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_bbb)).setText(ImageButtonClickListener.clickCount_metric == 1? "5 miles" : "8 Km");
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("country");
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_ddd)).setText("global");

        // 设置原始位置
        btn = (RadioButton) mShoutReportNoticeRadioGr.getChildAt(ImageButtonClickListener.clickCount_shoutReportReceiveScope);
        btn.setChecked(true);

        // 禁用 RadioButton，不能更改这里。
        for (int i = 0; i < mShoutReportNoticeRadioGr.getChildCount(); i++) {
            mShoutReportNoticeRadioGr.getChildAt(i).setEnabled(false);
        }

        mBackIcon.setVisibility(View.GONE);

        // 已报告自动语音通知 setting
        mShoutReportAutoVociceNoti = mNaviConfLayout.findViewById(R.id.conf_report_auto_notice);
        mFrontIcon = mShoutReportAutoVociceNoti.findViewById(R.id.front_icon);
        mAttributionText = mShoutReportAutoVociceNoti.findViewById(R.id.attribution_text);
        mShoutReportAutoVociceNotiSwitch  = mShoutReportAutoVociceNoti.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mShoutReportAutoVociceNoti.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.volume_auto);
        String shoutReportAutoVociceNotiTitle = mContext.getResources().getString(R.string.conf_shout_report_auto_noti);
        mAttributionText.setText(shoutReportAutoVociceNotiTitle);
        mAttributionText.setSelected(true);

        // The report auto voice notice always shows as on and cannot be toggled.
        mShoutReportAutoVociceNotiSwitch.setChecked(true);
        mShoutReportAutoVociceNotiSwitch.setEnabled(false);

        mBackIcon.setVisibility(View.GONE);

        // 报告推送通知项目。
        mShoutReportPushNoticeItems = mNaviConfLayout.findViewById(R.id.conf_report_push_notice_items);
        mShoutReportPushNoticeItemIcon  = mShoutReportPushNoticeItems.findViewById(R.id.front_icon);
        mAttributionText  = mShoutReportPushNoticeItems.findViewById(R.id.attribution_text);
        mAttributionText_2 = mShoutReportPushNoticeItems.findViewById(R.id.attribution_text_2);
        mBackIcon = mShoutReportPushNoticeItems.findViewById(R.id.back_icon);

        mShoutReportPushNoticeItemIcon.setImageResource(R.drawable.voice_list_h);
        String shoutReportPushNoticeItemsText = mContext.getResources().getString(R.string.conf_shout_report_push_items);
        String shoutReportPushNoticeItemsDescText = mContext.getResources().getString(R.string.conf_shout_report_push_items_desc);

        mAttributionText.setText(shoutReportPushNoticeItemsText);
        mAttributionText.setSelected(true);
        mAttributionText_2.setText(shoutReportPushNoticeItemsDescText);
        mAttributionText_2.setSelected(true);

        mBackIcon.setVisibility(View.GONE);

        // 该项目的点击监听器
        mShoutReportPushNoticeItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mShoutReportPushNoticeItemIcon);

                mShoutReportPushNoticeItemIcon.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The report push item dialog opens after the same 250 ms delay.
                        reportPushItemSelectDialog();

                    }
                }, 250);
            }
        });

        // 收费道路排除切换按钮
        mExcludeToll = mNaviConfLayout.findViewById(R.id.conf_exclude_toll);
        mFrontIcon = mExcludeToll.findViewById(R.id.front_icon);
        mAttributionText = mExcludeToll.findViewById(R.id.attribution_text);
        mExcludeTollSwitch = mExcludeToll.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeToll.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.toll_h);
        String excludTollTitleStr = mContext.getResources().getString(R.string.conf_avoid_toll);
        mAttributionText.setText(excludTollTitleStr);
        mAttributionText.setSelected(true);
        mExcludeTollSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidToll);

        mBackIcon.setVisibility(View.GONE);

        // 避让高速公路切换按钮
        mExcludeHighway = mNaviConfLayout.findViewById(R.id.conf_exclude_highway);
        mFrontIcon = mExcludeHighway.findViewById(R.id.front_icon);
        mAttributionText = mExcludeHighway.findViewById(R.id.attribution_text);
        mExcludeHighwaySwitch = mExcludeHighway.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeHighway.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.highway_h);
        String excludHighwayTitleStr = mContext.getResources().getString(R.string.conf_avoid_highway);
        mAttributionText.setText(excludHighwayTitleStr);
        mAttributionText.setSelected(true);
        mExcludeHighwaySwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidHighway);

        mBackIcon.setVisibility(View.GONE);

        // 渡轮切换按钮
        mExcludeFerries = mNaviConfLayout.findViewById(R.id.conf_exclude_ferries);
        mFrontIcon = mExcludeFerries.findViewById(R.id.front_icon);
        mAttributionText = mExcludeFerries.findViewById(R.id.attribution_text);
        mExcludeFerriesSwitch = mExcludeFerries.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeFerries.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.ferry_h);
        String excludFerryTitleStr = mContext.getResources().getString(R.string.conf_avoid_ferry);
        mAttributionText.setText(excludFerryTitleStr);
        mAttributionText.setSelected(true);
        mExcludeFerriesSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidFerry);

        mBackIcon.setVisibility(View.GONE);

        // 室内避免切换按钮
        mExcludeIndoor = mNaviConfLayout.findViewById(R.id.conf_exclude_indoor);
        mFrontIcon = mExcludeIndoor.findViewById(R.id.front_icon);
        mAttributionText = mExcludeIndoor.findViewById(R.id.attribution_text);
        mExcludeIndoorSwitch = mExcludeIndoor.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeIndoor.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.indoor_h);
        String excludIndoorTitleStr = mContext.getResources().getString(R.string.conf_avoid_indoor);
        mAttributionText.setText(excludIndoorTitleStr);
        mAttributionText.setSelected(true);
        mExcludeIndoorSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidIndoor);

        // 禁用室内
        mExcludeIndoorSwitch.setEnabled(false);

        mBackIcon.setVisibility(View.GONE);

        //
        //
        // 速度相机数据更新
        //
        mSpeedCameraDataUpdate = mNaviConfLayout.findViewById(R.id.conf_speed_camera_update);
        mFrontIcon = mSpeedCameraDataUpdate.findViewById(R.id.front_icon);
        mAttributionText = mSpeedCameraDataUpdate.findViewById(R.id.attribution_text);
        mAttributionText_2 = mSpeedCameraDataUpdate.findViewById(R.id.attribution_text_2);
        mBackIcon = mSpeedCameraDataUpdate.findViewById(R.id.back_icon);

        Integer totalSpeedCameraNum = SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0, 3);
        String speedCameraVersion = "";
        // Only devices with the Korea flag show a version suffix. For others the title ends with a
        // space and an empty version.
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            // The version is the text after the last '_', so "speed_v12" gives "v12". A string
            // with no '_' is used whole, because lastIndexOf returns -1 and substring(0) follows.
            speedCameraVersion = ImageButtonClickListener.clickCount_speedCameraVerKorea.substring(ImageButtonClickListener.clickCount_speedCameraVerKorea.lastIndexOf("_") + 1 );
        }

        mFrontIcon.setImageResource(R.drawable.dash_cam);
        String speedCameraDataTitleStr = mContext.getResources().getString(R.string.conf_speed_camera_data) + " " + speedCameraVersion;
        mAttributionText.setText(speedCameraDataTitleStr);
        mAttributionText.setSelected(true);

        // The stored camera count is shown in brackets after the label, such as "[ 42 ]".
        String speedCameraDataTitleStr_2 = mContext.getResources().getString(R.string.conf_speed_camera_total)+ "  [ " + totalSpeedCameraNum + " ]";
        mAttributionText_2.setText(speedCameraDataTitleStr_2);
        mAttributionText_2.setSelected(true);

        // The back icon appears only when the device is not flagged as in Korea. The charging
        // station row below follows the same rule.
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            mBackIcon.setVisibility(View.GONE);
        } else {
            mBackIcon.setVisibility(View.VISIBLE);
        }

        //
        //
        // 更新充电站数据
        //
        mChargingStationDataUpdate = mNaviConfLayout.findViewById(R.id.conf_charging_station_update);
        mFrontIcon= mChargingStationDataUpdate.findViewById(R.id.front_icon);
        mAttributionText = mChargingStationDataUpdate.findViewById(R.id.attribution_text);
        mBackIcon = mChargingStationDataUpdate.findViewById(R.id.back_icon);

        String strElectricChargerVersion = "";
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            // The same rule applies here: the charger version is the text after the last '_', or
            // the whole string when there is none.
            strElectricChargerVersion = ImageButtonClickListener.clickCount_electricChargerVerKorea.substring(ImageButtonClickListener.clickCount_electricChargerVerKorea.lastIndexOf("_") + 1);
        }

        mFrontIcon.setImageResource(R.drawable.electric_station);
        // The charging station title is fixed at 13sp, regardless of the size set for the other
        // rows.
        mAttributionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        String strCharingStationDataText = mContext.getResources().getString(R.string.conf_charging_station_data) + " " + strElectricChargerVersion;
        mAttributionText.setText(strCharingStationDataText);
        mAttributionText.setSelected(true);

        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            mBackIcon.setVisibility(View.GONE);
        } else {
            mBackIcon.setVisibility(View.VISIBLE);
        }
    }

}
