/*
 * Shows a Bluetooth text-messaging panel over the navigation screen and runs one RFCOMM link,
 * either listening for a peer or connecting to one. The constructor inflates the panel, wires its
 * buttons, slides it in and forces the screen rotation lock on. The start-server tap runs an
 * AcceptThread and the pair-connect tap runs a ConnectThread; each hands its connected socket to
 * connected(), which starts a ConnectedThread. That thread appends received text to the client
 * box, and its write() sends the server box. The exit button or back key ends in
 * finishBluetoothMessageServer(), which closes the sockets, removes the panel, restores the
 * rotation lock and clears the owner's reference.
 */
package com.SyvaNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

import me.drakeet.support.toast.ToastCompat;

import static com.SyvaNo.ImageButtonClickListener.clickCount_layoutMode;
import static com.SyvaNo.ImageButtonClickListener.clickCount_screenRotLock;
import static com.SyvaNo.MainActivity.DrowsinessAlertProhibit;
import static com.SyvaNo.MainActivity.nowSlideInFlag;

/**
 * Owns the panel views and the three worker thread types; one instance lives from construction
 * until finishBluetoothMessageServer() runs.
 */
public class BlueToothMessageServerManager {
    private static final String TAG = "BluetoothMessageServer";
    private Context mContext;
    /**
     * The listener and the client both use this fixed UUID, so two devices only connect when both
     * run this same code.
     */
    private static final UUID TAB_UUID_INSECURE = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66"); // 서버와 클라이언트가 공유하는 고정 UUID.
    private UUID deviceUUID;   // 위 UUID와 페어링한 기기의 UUID는 동일하다.
    private BluetoothAdapter mBluetoothAdapter; // 기기의 블루투스 어댑터
    private BluetoothDevice mBluetoothDevice;        // 페어링한 기기
    /**
     * Set by connected() from a worker thread and read by the send button on the UI thread; null
     * means no link is up yet.
     */
    private ConnectedThread mConnectedThread;
    /**
     * Held so that a new start-server tap or finishBluetoothMessageServer() can close the
     * listening socket of the previous AcceptThread.
     */
    private AcceptThread mAcceptThread;
    private PlaceRouteDriveManager mPRDMan;
    private Activity mActivity;
    private ViewGroup mViewGroup;
    private LayoutInflater mInflater;
    private View mBluetoothMessageBoard;
    private HorizontalScrollView mMenuIconScroller;
    private RelativeLayout mServerTopBlock;
    private RelativeLayout mClientTopBlock;
    private EditText mServerMessageEditText;
    private EditText mClientMessageEditText;
    private ProgressBar BluetoothServerProgressBar;
    private ProgressBar BluetoothClientProgressBar;
    private RelativeLayout mServerMessageSendButton;
    private RelativeLayout mStartServerButton;
    private RelativeLayout mPairConnectButton;
    private RelativeLayout mClientMessageSaveButton;
    private RelativeLayout mClientMessageListButton;
    private ImageView mBluetoothMessageServerExit;
    private ImageView mServerEditTextClear;
    private ImageView mClientEditTextClear;
    private Toast mToast;
    private boolean mProxyButtonClick;
    /**
     * Rotation-lock value saved at construction, so finishBluetoothMessageServer() can put it back
     * after the panel forced it on.
     */
    private boolean mPreviousScreenRotLock;

    /**
     * getCurMapFlag selects the map case: the camera preview and overlay are slid out while the
     * panel is open and slid back on exit, but only when clickCount_layoutMode is 1.
     */
    public BlueToothMessageServerManager(Activity activity, Context context, boolean getCurMapFlag, PlaceRouteDriveManager PRDM) {
        mActivity = activity;
        mContext = context;
        mPRDMan = PRDM;
        mProxyButtonClick = false;
        // The toast is only created while the activity is alive, and every later use is guarded by
        // the same isFinishing() check.
        if(mActivity.isFinishing() == false) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0,123);
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // Asks the user to switch Bluetooth on with request code 10; the constructor does not
            // wait for the answer and keeps building the panel.
            if (mBluetoothAdapter.isEnabled() == false) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableIntent, 10);
            }
        }
        mViewGroup = (ViewGroup) mActivity.findViewById(R.id.NaviTopLayout);
        mInflater = LayoutInflater.from(mActivity);
        mBluetoothMessageBoard = mInflater.inflate(R.layout.bluetooth_server_dialog_include, null);
        // The panel is added invisible and is revealed later by the slide-in animation.
        mBluetoothMessageBoard.setVisibility(View.INVISIBLE);
        mViewGroup.addView(mBluetoothMessageBoard);
        mMenuIconScroller = (HorizontalScrollView)mBluetoothMessageBoard.findViewById(R.id.bluetooth_horizontal_scrollview);
        mServerTopBlock = (RelativeLayout)mBluetoothMessageBoard.findViewById(R.id.bluetooth_server_content_top);
        mClientTopBlock = (RelativeLayout)mBluetoothMessageBoard.findViewById(R.id.bluetooth_client_content_top);
        mServerMessageEditText = (EditText)mServerTopBlock.findViewById(R.id.server_edittext);
        mClientMessageEditText = (EditText)mClientTopBlock.findViewById(R.id.client_edittext);
        BluetoothServerProgressBar = (ProgressBar)mServerTopBlock.findViewById(R.id.bluetooth_server_progress_bar);
        BluetoothClientProgressBar = (ProgressBar)mClientTopBlock.findViewById(R.id.bluetooth_client_progress_bar);
        mServerMessageSendButton = (RelativeLayout)mMenuIconScroller.findViewById(R.id.server_message_send_icon_block);
        mStartServerButton = (RelativeLayout)mMenuIconScroller.findViewById(R.id.start_server_icon_block);
        mPairConnectButton = (RelativeLayout)mMenuIconScroller.findViewById(R.id.pair_connection_icon_block);
        mClientMessageSaveButton = (RelativeLayout)mMenuIconScroller.findViewById(R.id.message_save_icon_block);
        mClientMessageListButton = (RelativeLayout)mMenuIconScroller.findViewById(R.id.saved_message_list_icon_block);
        mBluetoothMessageServerExit = (ImageView)mMenuIconScroller.findViewById(R.id.config_service_exit_button);
        mServerEditTextClear = (ImageView)mServerTopBlock.findViewById(R.id.server_message_clear_button);
        mClientEditTextClear = (ImageView)mClientTopBlock.findViewById(R.id.client_message_clear_button);

        // Every button here follows the same pattern: a 100 ms scale and alpha animation, then its
        // action posted 250 ms later so the animation finishes first.
        mServerEditTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mServerEditTextClear, 0.7f, 1.0f, 20, 100);
                mServerEditTextClear.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mServerMessageEditText.setText("");
                    }
                }, 250);
            }
        });

        mClientEditTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mClientEditTextClear, 0.7f, 1.0f, 20, 100);
                mClientEditTextClear.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClientMessageEditText.setText("");
                    }
                }, 250);
            }
        });

        mServerMessageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mServerMessageSendButton, 0.7f, 1.0f, 20, 100);
                mServerMessageSendButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty box gives a toast and sends nothing. Text is encoded with the
                        // platform default charset, the same charset the receiving ConnectedThread
                        // uses to decode it.
                        if(!mServerMessageEditText.getText().toString().isEmpty()) {
                            byte[] bytes = mServerMessageEditText.getText().toString().getBytes(Charset.defaultCharset());
                            // mConnectedThread stays null until an accept or connect attempt
                            // succeeds, so sending before that only shows the toast.
                            if (mConnectedThread != null) {
                                mConnectedThread.write(bytes);
                            } else {
                                if(mActivity.isFinishing() == false) {
                                    mToast.setText("No paired device.");
                                    mToast.show();
                                }
                            }
                        } else {
                            if(mActivity.isFinishing() == false) {
                                mToast.setText("No message to send.");
                                mToast.show();
                            }
                        }
                    }
                }, 250);
            }
        });

        mStartServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mStartServerButton, 0.7f, 1.0f, 20, 100);
                mStartServerButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every tap closes the previous listening socket and builds a new AcceptThread.
                        if (mAcceptThread != null) mAcceptThread.cancel();
                        mAcceptThread = new AcceptThread();   // 블루투스 접속 요청 쓰레드 생성 및 실행
                        mAcceptThread.start();
                    }
                }, 250);
            }
        });

        mPairConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mPairConnectButton, 0.7f, 1.0f, 20, 100);
                mPairConnectButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If no device is bonded, nothing happens and no message is shown.
                        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();  // 페어링한 기기들 가져오기
                        if (!pairedDevices.isEmpty()) { // 1개 이상 있다면 첫 번째 기기에 접속
                            // Takes whichever bonded device comes first in the set's array order.
                            // With several bonded devices, that may not be the intended peer.
                            BluetoothDevice bluetoothDevice = (BluetoothDevice) pairedDevices.toArray()[0];
                            // uuid가 필요함, 여기서는 미리 고정된 값을 사용
                            ConnectThread mConnectThread = new ConnectThread(bluetoothDevice, TAB_UUID_INSECURE);   // 블루투스 접속 시도 쓰레드 생성
                            mConnectThread.start(); // 접속 시도 쓰레드 실행
                        }
                    }
                }, 250);
            }
        });

        mClientMessageSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mClientMessageSaveButton, 0.7f, 1.0f, 20, 100);
                mClientMessageSaveButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both the save button and the list button only show a toast.
                        if(mActivity.isFinishing() == false) {
                            mToast.setText("Not ready to use.");
                            mToast.show();
                        }
                    }
                }, 250);
            }
        });

        mClientMessageListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mClientMessageListButton, 0.7f, 1.0f, 20, 100);
                mClientMessageListButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mActivity.isFinishing() == false) {
                            mToast.setText("Not ready to use.");
                            mToast.show();
                        }
                    }
                }, 250);
            }
        });

        // 블루투스 메시지 화면 창을 닫을 때 Exit Button
        mBluetoothMessageServerExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애니메이션 실행
                animateHelper.ClickIconScaleUpDownAlpha(mBluetoothMessageServerExit, 0.7f, 1.0f, 20, 100);
                mBluetoothMessageServerExit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The exit sequence slides the panel out over 500 ms, then waits 530 ms so
                        // the animation ends before the view is removed.
                        mProxyButtonClick = false;
                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                        animateHelper.SlideInOut(mBluetoothMessageBoard, false, 1, 500);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Brings back the camera preview and overlay that the constructor
                                // slid out in map mode with layout mode 1.
                                if (getCurMapFlag) {
                                    if (clickCount_layoutMode == 1) {
                                        animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, true, 0, 600);
                                        animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, true, 0, 600);
                                    }
                                }
                                finishBluetoothMessageServer();
                            }
                        }, 500 + 30);
                    }
                }, 250);
            }
        });

        // 애니메이션 실행
        animateHelper.SlideInOut(mBluetoothMessageBoard, true, 0, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothMessageBoard.requestFocus();

                // The back key takes the same path as the exit button: restore the camera views
                // when needed, then finish.
                cwoodGlobalMethod.attachBackKeyListener(mViewGroup, mBluetoothMessageBoard, 1, new cwoodGlobalMethod.backKeyActionFinishListener() {
                    @Override
                    public void viewOutFinished() {
                        if (getCurMapFlag) {
                            if (clickCount_layoutMode == 1) {
                                animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, true, 0, 600);
                                animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, true, 0, 600);
                            }
                        }
                        finishBluetoothMessageServer();
                    }
                });
                // Cleared only after the slide-in has finished.
                nowSlideInFlag = false;
                if(getCurMapFlag) {
                    DisplaySetManager.light_turn_off_set_previous();
                    if (clickCount_layoutMode == 1) {
                        animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, false, 0, 200);
                        animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, false, 0, 200);
                    }
                    // 880 ms later, this stops any drowsiness alert sound and image, and resets
                    // DrowsinessAlertProhibit to false.
                    DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DrowsinessFaceOverlay.stopAlertSoundAndImage();
                            DrowsinessAlertProhibit = false;
                        }
                    }, 400 + 480);
                }
            }
        }, 500+30);
        // The old value is saved before the lock is forced on, and finishBluetoothMessageServer()
        // restores it.
        mPreviousScreenRotLock = clickCount_screenRotLock;
        clickCount_screenRotLock = true;
        DisplaySetManager.lockScreenOrientation(clickCount_screenRotLock);
    }

    /**
     * Left empty; back-key handling goes through the listener attached in the constructor.
     */
    protected void backKeyPressed() {}

    /**
     * If opening the listening socket throws, mServerSocket stays null and run() returns at once
     * without a toast.
     */
    private class AcceptThread extends Thread { // 접속 허용 쓰레드. 한쪽 기기에서만 구동함.
        private final BluetoothServerSocket mServerSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                // 접속 요청을 기다리는 서버 소켓 생성
                tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(mContext.getString(R.string.app_name), TAB_UUID_INSECURE); // listen~Record(서비스명, UUID)이다.
            } catch (IOException e) {
            }
            mServerSocket = tmp;
        }

        public void cancel() {
            try {
                if (mServerSocket != null) mServerSocket.close();  // 서버 소켓을 닫는 메서드.
            } catch (IOException e) {
            }
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mServerSocket == null) {
                return;
            }
            // The loop body runs at most once. It breaks after one accept or one failure, so each
            // tap accepts at most one peer before the listening socket is closed.
            while (true) {
                try {
                    // 서버 소켓으로서 접속을 허용하는 메서드. 없으면 예외처리. 성공시 반환되는 BluetoothSocket은 접속 소켓이다.
                    socket = mServerSocket.accept();
                } catch (IOException e) {
                    // This toast also appears when the listener is closed on purpose, because that
                    // close arrives here as an IOException.
                    showToastOnUiThread("Socket Creation Failure.");
                    break;
                }
                // 연결 성공이면
                if (socket != null) { // connected, 서버 소켓으로부터 접속 소켓 반환됨.
                    showToastOnUiThread("Socket Creation Succeed.");
                    // socket을 관리하는 메서드... (여기선 ConnectedThread를 만들고 running함.)
                    // 그리고 블루투스 기기와 데이터 통신을 주고받을 수 있다.
                    connected(socket);
                }
                break;
            }
            // Closing the listening socket does not close the socket already returned by accept(),
            // so the ConnectedThread keeps working.
            cancel();
        }
    }


    /**
     * Client side: it opens an RFCOMM socket to the chosen device and passes it to connected()
     * only if connect() succeeds.
     */
    private class ConnectThread extends Thread {    // client 역할 쓰레드 클래스, 접속 시도
        private BluetoothSocket mmSocket;

        public ConnectThread(BluetoothDevice device, UUID uuid) {   // client 역할은 서버 역할의 기기와 uuid가 동일할 때만 접속할 수 있다.
            // Writes the outer fields, so mBluetoothDevice always refers to the device of the most
            // recent pair-connect tap.
            mBluetoothDevice = device;
            deviceUUID = uuid;
        }

        public void run() {
            BluetoothSocket tmp = null;
            try {
                tmp = mBluetoothDevice.createRfcommSocketToServiceRecord(TAB_UUID_INSECURE);    // 같은 UUID면 접속할 수 있게 BluetoothSocket 객체 생성
            } catch (IOException e) {
            }
            mmSocket = tmp;

            try {
                // This blocks until the link is made or the attempt fails. On failure, the socket
                // is closed and the thread ends without calling connected().
                mmSocket.connect(); // 접속 성공이면..
                showToastOnUiThread("Device Connection Succeed.");
            } catch (IOException e) {   // 접속 실패면...
                showToastOnUiThread("Device Connection Failure.");
                try {mmSocket.close();} catch (IOException e2) {}
                return;
            }
            connected(mmSocket);    // 접속 성공시에 한해 접속된 BluetoothSocket를 관리자 메소드 connected에 전달
        }
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Owns the streams of one connected socket: run() receives in a loop, and write() is called
     * from the UI thread to send.
     */
    private class ConnectedThread extends Thread {  // 접속 소켓 관리 쓰레드
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = mmSocket.getInputStream();  // 접속된 블루투스 소켓으로부터 수신을 위한 InputStream 생성
                tmpOut = mmSocket.getOutputStream();    // 접속된 블루투스 소켓으로부터 송신을 위한 OutputStream 생성
            } catch (IOException e) {
                // If getting a stream fails, that stream stays null.
                e.printStackTrace();
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            // Each read returns at most 1024 bytes, and whatever one read returns becomes one
            // displayed line. A 1500-byte message therefore shows as at least two lines, and two
            // short messages read together show as one line.
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    bytes = mmInStream.read(buffer);
                    // read() returns -1 when the peer closes its side, and that ends the thread.
                    if (bytes < 0) {
                        break;
                    }
                    // Decoded with the default charset. A multi-byte character split across two
                    // reads will not decode intact.
                    final String incomingMessage = new String(buffer, 0, bytes);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each chunk goes after a newline. With an empty box, "hi" becomes
                            // "\nhi", so the text always starts with a blank line.
                            String messageShots = mClientMessageEditText.getText().toString() + "\n" +  incomingMessage;
                            mClientMessageEditText.setText(messageShots);
                        }
                    });
                } catch (IOException e) {
                    // An IOException also ends the loop when cancel() closes the socket from
                    // finishBluetoothMessageServer().
                    break;
                }
            }
        }
        public void write(byte[] bytes) {
            try {
                // Write failures are ignored: the user gets no toast, and the text stays in the
                // box.
                mmOutStream.write(bytes);
            } catch (IOException e) {
            }
        }
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Replaces the reference, so the send button always writes to the most recently connected
     * socket.
     */
    private void connected(BluetoothSocket mmSocket) {  // 스레드를 관리하며 통신하는 메서드
        mConnectedThread = new ConnectedThread(mmSocket);
        mConnectedThread.start();
    }

    /**
     * Worker threads cannot touch views, so the toast update is posted to the UI thread.
     */
    private void showToastOnUiThread(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mActivity.isFinishing() == false) {
                    mToast.setText(text);
                    mToast.show();
                }
            }
        });
    }

    /**
     * Cleanup order: stop the link, stop the listener, hide the progress bars, remove the panel,
     * then restore the shared state. Each step checks for null, so the method can run again.
     */
    public void finishBluetoothMessageServer() {
        if (mConnectedThread != null) {
            // Closing the socket is what unblocks read() in run(). interrupt() alone would not end
            // a blocked stream read.
            mConnectedThread.cancel();
            mConnectedThread.interrupt();
            mConnectedThread = null;
        }
        if (mAcceptThread != null) {
            // Makes a pending accept() throw, which ends AcceptThread.run().
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        if (BluetoothClientProgressBar != null) {
            BluetoothClientProgressBar.setVisibility(View.GONE);
        }
        if (BluetoothServerProgressBar != null) {
            BluetoothServerProgressBar.setVisibility(View.GONE);
        }
        if (mViewGroup != null && mBluetoothMessageBoard != null) {
            mViewGroup.removeView(mBluetoothMessageBoard);
            // Nulled after removal, so a second call does not try to remove the panel again.
            mBluetoothMessageBoard = null;
        }
        // Restores the rotation lock saved at construction, undoing the forced lock.
        clickCount_screenRotLock = mPreviousScreenRotLock;
        DisplaySetManager.lockScreenOrientation(clickCount_screenRotLock);
        // Drops the owner's reference to this manager, and clears the current main service only if
        // it is still "bluetooth".
        mPRDMan.mBluetoothServerMan = null;
        if (mPRDMan.mCurrentMainService.equals("bluetooth")) mPRDMan.mCurrentMainService = "";
    }

}
