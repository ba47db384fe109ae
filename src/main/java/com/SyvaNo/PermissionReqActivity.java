package com.SyvaNo;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Set;

/**
 * Entry gate: requests the runtime permissions for this API level, then notification policy
 * access, then notification listener access. It then turns Do Not Disturb off and only after that
 * starts MainActivity. Any refusal along the way ends in cwoodGlobalMethod.infoDialogAppFinish
 * instead.
 */
public class PermissionReqActivity extends AppCompatActivity {
    private static final String TAG = "CWoodPermActivity";  // 일반적인 TAG 를 설정한다.

    private Context mContext;
    private Activity mActivity;

    private final static int ALL_PERMISSION_REQUEST_CODE = 777;  // 권한 모두 처리하는 권한 요청코드

    private final static int RESULT_NOTIFICATION_SETTINGS_PERMISSION = 333;   // 노티피케이션 설정화면 Intent 요청코드
    private final static int RESULT_NOTIFICATION_LISTENER_PERMISSION = 555;   // 노티피케이션 리스너설정 화면 Intent 요청코드

    // SyvaNo app 에서 필요로 하는 권한들 모음 (API 버전별로 onCreate 에서 설정)
    private String[] PERMISSIONS_ALL;

    // FireBase DB ID
    private String firebaseDBID;
    private String firebaseDBRefID;
    private String newNoticeID;
    private Bundle mBundle;

    private DisplaySetManager mDisplaySetManager;



    /**
     * Forwards the route chosen in onCreate. The database route wins when both fields are set.
     * With neither set, MainActivity still gets all three extras, as empty strings rather than
     * missing keys.
     */
    private void EnterToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        if (firebaseDBRefID != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("EXTRA_DB_ID", firebaseDBID);
            intent.putExtra("EXTRA_DB_REF_ID", firebaseDBRefID);
            intent.putExtra("EXTRA_NOTICE_ID", "");
            // CLEAR_TASK together with NEW_TASK drops the existing task, so Back from MainActivity
            // cannot return to an older screen stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (newNoticeID != null) {
            intent.setAction("NOTIFICATION_VIEW");
            intent.putExtra("EXTRA_DB_ID", "");
            intent.putExtra("EXTRA_DB_REF_ID", "");
            intent.putExtra("EXTRA_NOTICE_ID", newNoticeID);
            // Merged after the explicit extras, so any key in the original bundle, including
            // EXTRA_DB_ID or EXTRA_DB_REF_ID, replaces the empty value just written.
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else {
            intent.setAction(null);
            intent.putExtra("EXTRA_DB_ID", "");
            intent.putExtra("EXTRA_DB_REF_ID", "");
            intent.putExtra("EXTRA_NOTICE_ID", "");
        }
        startActivity(intent);
        // Finished so this gate does not stay on the back stack.
        finish();
    } // end of private void EnterToMainActivity()

    /**
     * Policy access is checked before the listener step because setInterruptionFilter in that step
     * needs it. If no settings screen resolves, nothing further happens here.
     */
    private void handleNotification_AccessSetting() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            // 이미 ACCESS 설정 상태
            handleNotification_ListenerSetting(false);     // false 는 처음하는 시도 의미
        } else {
            // ACCESS 설정이 안된 상태이므로, ACCESS 상태로 설정하는 화면으로 강제이동
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, RESULT_NOTIFICATION_SETTINGS_PERMISSION);
            }
        }
    } // end of private void handleNotification_AccessSetting

    /**
     * isDeny is true only after returning from the listener settings screen. A missing grant then
     * ends in the deny dialog instead of opening the settings screen again, which would otherwise
     * repeat without end.
     */
    public void handleNotification_ListenerSetting(boolean isDeny) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isNotificationAccessEnabled;

        // isNotificationListenerAccessGranted exists only from API 27. Older releases expose just
        // the enabled packages, so there the check accepts any listener in this package, not only
        // SymsNLS.
        if (Build.VERSION.SDK_INT >= 27) {
            isNotificationAccessEnabled = notificationManager.isNotificationListenerAccessGranted(new ComponentName(mContext, SymsNLS.class));
        } else {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(mContext);
            isNotificationAccessEnabled = packageNames.contains(mContext.getPackageName());
        } // end else

        if (isNotificationAccessEnabled) {
            int currentInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
            // The listed values are all the interruption filter constants, so in practice any
            // current mode is switched to INTERRUPTION_FILTER_ALL.
            if (
                    (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL) ||  // 모든 알림 표시
                            (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE) ||  //모든 알림을 가림(무음상태, 알람만 들림)
                            (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY) || //상위 중요도 중단점만 허용
                            (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS) || //모든 알림을 가림(알람만 들림,표시)
                            (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN)
            )
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);  // 방해금지 OFF

            EnterToMainActivity(); // MainActivity 로 강제 이동
        } else {  // Listener 설정이 안된 경우에는 설정화면 활성화하고, 또 구형폰인 경우에도 무조건 수행
            if (isDeny) { // 리스너 설정 화면에서 돌아왔는데도 권한이 없는 경우
                cwoodGlobalMethod.infoDialogAppFinish(this, mContext, R.string.permission_deny_title, R.string.permission_deny_content);
            } else {
                PackageManager packageManager = mActivity.getPackageManager();
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

                if (intent.resolveActivity(packageManager) != null) {
                    // 리스너 권한 설정을 아직 한번도 시도하지 않은 경우에만 수행
                    mActivity.startActivityForResult(intent, RESULT_NOTIFICATION_LISTENER_PERMISSION);
                }
            }
        }
    } // end of public void handleNotification_ListenerSetting(boolean isDeny)


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted; the grant is read again from NotificationManager.
        if (requestCode == RESULT_NOTIFICATION_SETTINGS_PERMISSION) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if ((notificationManager != null) && notificationManager.isNotificationPolicyAccessGranted()) {

                handleNotification_ListenerSetting(false);     // false 는 처음하는 시도 의미

            } else {
                cwoodGlobalMethod.infoDialogAppFinish(this, mContext, R.string.permission_deny_title, R.string.permission_deny_content);
            } // end else
        } // end of if (requestCode == RESULT_NOTIFICATION_SETTINGS_PERMISSION)
        else if (requestCode == RESULT_NOTIFICATION_LISTENER_PERMISSION) {
            // Passing true makes a second miss end in the deny dialog.
            handleNotification_ListenerSetting(true);     // true 는 리스너 설정 화면에서 돌아온 이후의 재확인 의미
        }
    } // end of protected void onActivityResult


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = PermissionReqActivity.this ;
        mContext = getApplicationContext();

        //SyvaNo app 에서 필요로 하는 권한들 모음(API 버전별 설정)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // api 33=Tiramisu(Android 13)
            // The lists differ by release. From API 33 the media permissions replace the storage
            // ones and POST_NOTIFICATIONS is added. The Bluetooth permissions are added from API
            // 31 and ACTIVITY_RECOGNITION from API 29.
            PERMISSIONS_ALL = new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    "android.permission.BLUETOOTH_CONNECT",  //블루투스권한 31이상에서 요구
                    "android.permission.ACCESS_FINE_LOCATION", //위치
                    Manifest.permission.READ_MEDIA_IMAGES, //저장공간읽기(이미지,영상,오디오분리) API 33=Tiramisu(Android 13)
                    Manifest.permission.READ_MEDIA_AUDIO, //저장공간읽기(이미지,영상,오디오분리) API 33=Tiramisu(Android 13)
                    Manifest.permission.READ_MEDIA_VIDEO, //저장공간읽기(이미지,영상,오디오분리) API 33=Tiramisu(Android 13)
                    Manifest.permission.CAMERA,  // 카메라
                    Manifest.permission.RECORD_AUDIO,  //마이크엑세스
                    Manifest.permission.POST_NOTIFICATIONS, //푸시알림(notification) api 버전 33 이상부터 권한 추가
                    "android.permission.ACTIVITY_RECOGNITION"  //활동(걸음수 따위)권한 체크
            }; // end of private String[] PERMISSIONS_ALL
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // api 31=Build.VERSION_CODES.S(Android 12)
            PERMISSIONS_ALL = new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    "android.permission.BLUETOOTH_CONNECT",  //블루투스권한 31이상에서 요구
                    "android.permission.ACCESS_FINE_LOCATION", //위치
                    "android.permission.WRITE_EXTERNAL_STORAGE",   //저장공간쓰기
                    "android.permission.READ_EXTERNAL_STORAGE",   //저장공간읽기
                    "android.permission.CAMERA",  // 카메라
                    "android.permission.RECORD_AUDIO",  //마이크엑세스
                    "android.permission.ACTIVITY_RECOGNITION"  //활동(걸음수 따위)권한 체크
            }; // end of private String[] PERMISSIONS_ALL
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PERMISSIONS_ALL = new String[] {
                    "android.permission.ACCESS_FINE_LOCATION", //위치
                    "android.permission.WRITE_EXTERNAL_STORAGE",   //저장공간쓰기
                    "android.permission.READ_EXTERNAL_STORAGE",   //저장공간읽기
                    "android.permission.CAMERA",  // 카메라
                    "android.permission.RECORD_AUDIO",  //마이크엑세스
                    "android.permission.ACTIVITY_RECOGNITION"  //활동(걸음수 따위)권한 체크
            }; // end of private String[] PERMISSIONS_ALL
        } else {
            PERMISSIONS_ALL = new String[] {
                    "android.permission.ACCESS_FINE_LOCATION", //위치
                    "android.permission.WRITE_EXTERNAL_STORAGE",   //저장공간쓰기
                    "android.permission.CAMERA",  // 카메라
                    "android.permission.RECORD_AUDIO"  //마이크엑세스
            }; // end of private String[] PERMISSIONS_ALL
        }

        // Reset so that only the extras of this launch intent decide the route.
        firebaseDBID = null;
        firebaseDBRefID = null;
        newNoticeID = null;
        mBundle = null;

        // 상태 바와 네비게이션 바 숨김 (FULLSCREEN | HIDE_NAVIGATION)
        getWindow().getDecorView().setSystemUiVisibility(6);

        Intent intent = getIntent();
        String action = intent.getAction();
        // getStringExtra returns null for a missing key. The empty-string tests below let null
        // through, but the field then stays null, so EnterToMainActivity takes the plain route. An
        // empty ID is rejected outright.
        String xfirebaseDBID = intent.getStringExtra("EXTRA_DB_ID");
        String xfirebaseDBRefID = intent.getStringExtra("EXTRA_DB_REF_ID");
        String xnewNoticeID = intent.getStringExtra("EXTRA_NOTICE_ID");

        // FirebaesDRefId 또는 newNoticeID 에 따라 원하는 화면 지정 가능
        if (Intent.ACTION_VIEW.equals(action) && !"".equals(xfirebaseDBRefID)){
            firebaseDBID = xfirebaseDBID;
            firebaseDBRefID = xfirebaseDBRefID;
        } else if ("NOTIFICATION_VIEW".equals(action) && !"".equals(xnewNoticeID)) {
            newNoticeID = xnewNoticeID;
            mBundle = intent.getExtras();
        }

        // Only permissions not yet granted are requested, so the dialog never asks again for ones
        // already held. If all are held, the request is skipped.
        ArrayList<String> permitNeededArrayList = new ArrayList<>();
        // 필요한 권한들을 모두 체크하여 모든 권한 사용이 허용한 경우는 통과(true), 아니면 권한 승인 Dialog 활성화
        boolean isAllPermissionsGranted = true;
        for (String s : PERMISSIONS_ALL) {
            if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionsGranted = false;
                permitNeededArrayList.add(s);
            }
        } // end for

        if (isAllPermissionsGranted) {
            handleNotification_AccessSetting();  // 방해금지 모드를 드디어 설정하러 나아감!!!!
        } else {
            // Request permission.
            ActivityCompat.requestPermissions(this, permitNeededArrayList.toArray(new String[0]), ALL_PERMISSION_REQUEST_CODE);
        } // end else

    } // end of protected void onCreate(Bundle savedInstanceState)

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == ALL_PERMISSION_REQUEST_CODE) {
            boolean isAllPermissionsGranted = grantResults.length > 0;
            // 거부된 권한이 모두 다시 요청 가능한 상태(다시 묻지 않기 미선택)인지 여부
            boolean isShouldShowRequestPermissionRationaleOptOutSelected = true;
            // A denied permission whose rationale check returns false means the user chose not to
            // be asked again. One such permission switches the message to
            // R.string.app_setting_permission. An empty grantResults counts as not granted and
            // shows R.string.permission_deny_content.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        isShouldShowRequestPermissionRationaleOptOutSelected = false;
                    }
                }
            } // end for

            if (isAllPermissionsGranted) {
                handleNotification_AccessSetting();  // 방해금지 모드를 드디어 설정하러 나아감!!!!
            } else {
                // 권한이 거부된 경우 안내 메시지를 보여주고 앱을 종료
                int nMessageResourceId = 0;
                if (isShouldShowRequestPermissionRationaleOptOutSelected)
                    nMessageResourceId = R.string.permission_deny_content;
                else
                    nMessageResourceId = R.string.app_setting_permission;

                cwoodGlobalMethod.infoDialogAppFinish(this, mContext, R.string.permission_deny_title, nMessageResourceId);
            } // end else
        } // end if

        // Forwarded for every request code, after this class's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); //최상위 부모의 메소드 처리
    } // end of public void onRequestPermissionsResult

} // end of class PermissionReqActivity
