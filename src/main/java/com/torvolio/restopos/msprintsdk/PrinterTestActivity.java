/*
 * Drives a USB receipt printer from an Android screen. It finds a printer by vendor and product
 * id, opens it through UsbDriver, and sends command bytes built by PrintCmd for self-tests, sample
 * receipts, typed text, hex data, images and status queries. onCreate wires the views, creates the
 * static mUsbDriver with a permission PendingIntent, registers mUsbReceiver and tries to open the
 * printer at once; with an imagePath or pdfPath extra it sends that content straight away. If USB
 * permission is not yet held, the receiver prints the pending static bitmap once the grant arrives
 * and closes the screen two seconds later. Views, driver, bitmap and log buffer are static, so
 * static helpers such as ShowMessage and printingFun work only after onCreate has set them.
 */
package com.torvolio.restopos.msprintsdk;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.torvolio.restopos.R;
import com.torvolio.restopos.interfaces.CallSomeFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also implements CallSomeFunction, so other code can reach this screen through the static
 * callSomeFunction once click() has stored it.
 */
public class PrinterTestActivity extends AppCompatActivity implements CallSomeFunction {


    private final String TAG = "PrintDemoUsbII";
    /**
     * Action of the permission broadcast. The same string goes into the PendingIntent and into the
     * receiver's filter, so both must change together.
     */
    public static final String ACTION_USB_PERMISSION = "com.usb.sample.USB_PERMISSION";
    /**
     * Set only by click(), and null until click() runs after onCreate has stored context.
     */
    public static CallSomeFunction callSomeFunction;

    /**
     * Names shown in the print spinner. PrintClickListener dispatches on these exact strings, so
     * renaming an entry stops its branch from running.
     */
    static final String[]
            mStr_FunPrint =
            new String[]{"PrintSelfcheck", "Example01", "Example02", "PrintCmd1", "PrintCmd2", "PrintCmd3"};
    /**
     * For every entry except "GetStatus", the last character is parsed as the status variant, so
     * "GetStatus3" gives 3. A new entry must end in one digit; digits above 5 fall to the default
     * query in PrintStatus, and a non-digit throws inside the listener's try.
     */
    static final String[] mStr_FunGet = new String[]{"GetStatus", "GetStatus1", "GetStatus2", "GetStatus3", "GetStatus4", "GetStatus5"};
    /**
     * True while a device is open. It is changed only through ctrlEnable and read by the
     * open/close toggle and the detach handler.
     */
    private boolean mBln_Open = false;

    /**
     * Variant chosen by GetClickListener and read by PrintStatus. It is static, so every listener
     * instance shares it.
     */
    static int m_iStatusCheck = 0;

    /**
     * Views are kept in static fields so static helpers like ShowMessage can reach them; each
     * onCreate overwrites them with the newest screen's views.
     */
    public static Spinner mSpinner_Dev, mSpinner_FunPrint;
    public static Spinner mSpinner_FunGet;

    public static Button mBtn_ContentPrint, mBtn_FunPrint, mBtn_ImgPrint, mBtn_FindFile, mBtn_Dev,mBtn_FunGet;
    public static EditText mEdt_TxtHex, mEdt_Info;
    /**
     * Running log shown in mEdt_Info. ShowMessage appends to it and nothing in this class clears
     * it.
     */
    static StringBuilder mSb_Info = new StringBuilder("");
    static SimpleDateFormat mSdf_Date = new SimpleDateFormat("");
    public static CheckBox  mChk_Hex, mChk_Cut;
    public static Context context;
    public static EditText mEdt_Img, mEdt_TxtString;
    /**
     * Request codes passed to showFileChooser and switched on in onActivityResult to tell an image
     * pick from a data pick.
     */
    static final int FILE_SELECT_IMG = 0;// Opened by image
    static final int FILE_SELECT_DATA = 1;// Opened by data

    /**
     * Device found by usbDriverCheck and used for open, close and detach matching; set back to
     * null whenever the device is closed.
     */
    UsbDevice mUsbDevice = null;
    /**
     * Image from the imagePath extra. It is kept static so mUsbReceiver can print it after a
     * permission grant that arrives later.
     */
    public static Bitmap bitmap;
    /**
     * Vendor/product pairs accepted by usbDriverCheck and the permission receiver. The Spec pair
     * is a second accepted pair and goes into the device spinner only when mInt_SpecVID is
     * positive, which its zero default is not.
     */
    public static int mInt_PID = 8211, mInt_VID = 1305, mInt_SpecPID = 0x0000, mInt_SpecVID = 0x0000;
    /**
     * Static so printingFun and the other static paths can write to the printer; it is created
     * anew in each onCreate.
     */
    public static UsbDriver mUsbDriver = null;
    /**
     * Static flag that ctrlEnable sets together with mBln_Open.
     */
    static boolean mBln_Run = true;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Passed whole to requestPermissions by verifyStoragePermissions.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Environment.DIRECTORY_DOWNLOADS, ACTION_USB_PERMISSION};

    /**
     * Casts the static context, so it must run after onCreate; called earlier, it stores null.
     */
    public static void click() {
        callSomeFunction = (CallSomeFunction) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup failures are caught here and the exception text is written into mEdt_Info, which
        // ctrlInit must already have bound.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_test_printer);
            context = this;
            ctrlInit();
            // Created after ctrlInit so the views exist before any driver message is shown.
            mUsbDriver = new UsbDriver((UsbManager) getSystemService(Context.USB_SERVICE), this);
            // On Android 14 and above the intent is made explicit with setPackage and mutable;
            // mutability lets the USB service add the device and grant extras that mUsbReceiver
            // reads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                mUsbDriver.setPermissionIntent(PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE));
            } else {
                // Below Android 14, FLAG_MUTABLE is added only from Android 12, where a mutability
                // flag is required. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with
                // the same request code 0.
                mUsbDriver.setPermissionIntent(PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // Only detach and permission results are received. A printer plugged in later is
            // picked up by the next open click or usbDriverCheck call.
            IntentFilter usbFilter = new IntentFilter();
            usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            usbFilter.addAction(ACTION_USB_PERMISSION);
            // Android 13 added the exported flag to registerReceiver; RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from this app and the system.
            if( Build.VERSION.SDK_INT >= 33 ) {
                registerReceiver(mUsbReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mUsbReceiver, usbFilter);
            }
            // The spinner is for display only; usbDriverCheck matches against the fields and does
            // not read its selection.
            List<String> list = new ArrayList<String>();
            list.add("VendorId:" + mInt_VID + ";ProductId:" + mInt_PID + ";");
            if (mInt_SpecVID > 0) {
                list.add("VendorId:" + mInt_SpecVID + ";ProductId:" + mInt_SpecPID + ";");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner_Dev.setAdapter(adapter);
            // Buttons start disabled until usbDriverCheck opens a device and calls
            // ctrlEnable(true).
            ctrlEnable(false);
        } catch (Exception ex) {
            Log.e(TAG, "onCreate:" + ex.getMessage());
            mEdt_Info.setText(ex.toString());
        }
        // Runs outside the try, so an open attempt happens even when setup above failed; callNow
        // swallows its own exceptions.
        new UsbStatusClickListener().callNow();

        // pdfPath and imagePath:
        String pdfPath = getIntent().getStringExtra("pdfPath");
        String imagePath = getIntent().getStringExtra("imagePath");

        // The file from a pdfPath extra is not rendered. Whatever ReadDataFile returns for it is
        // sent through the hex path in filePathSet.
        if (pdfPath != null) {
            File pdfFile = new File(pdfPath);
            filePathSet(pdfFile);
        }
        // The bitmap is printed at once. The delayed check closes the screen only if permission is
        // already held; otherwise the receiver's own delayed finish takes over after a grant.
        // Exceptions here are ignored.
        if (imagePath != null) {
            try {
                bitmap = BitmapFactory.decodeFile(imagePath);
                printingFun(bitmap);
                // The no-argument Handler binds to the current thread's looper, which in onCreate
                // is the main thread.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mUsbDriver.isUsbPermission()) {
                            finish();
                        }
                    }
                }, 2000);
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Keeps the button label, both open flags and the action buttons in step. mBtn_Dev itself
     * stays enabled so the user can always toggle.
     */
    void ctrlEnable(boolean bln_Enable) {
        if (bln_Enable) {
            mBtn_Dev.setText("Close");
        } else {
            mBtn_Dev.setText("Open");
        }
        mBln_Run = bln_Enable;
        mBln_Open = bln_Enable;
        mBtn_FunPrint.setEnabled(bln_Enable);
        mBtn_ImgPrint.setEnabled(bln_Enable);
        mBtn_FunGet.setEnabled(bln_Enable);
        mBtn_ImgPrint.setEnabled(bln_Enable);
        mBtn_FindFile.setEnabled(bln_Enable);
        mBtn_ContentPrint.setEnabled(bln_Enable);
    }

    /**
     * Binds views, attaches listeners and restores the last saved image path, hex text, plain text
     * and cut option. It must run before anything touches the static views, ShowMessage included.
     */
    private void ctrlInit() {
        mSpinner_FunPrint = findViewById(R.id.spinner_FunPrint);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStr_FunPrint);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner_FunPrint.setAdapter(adapter);
        mSpinner_FunGet = findViewById(R.id.spinner_FunGet);
        adapter =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStr_FunGet);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner_FunGet.setAdapter(adapter);
        mSpinner_Dev = findViewById(R.id.spinner_Dev);
        mBtn_Dev = findViewById(R.id.btn_UsbDev);
        mBtn_Dev.setOnClickListener(new UsbStatusClickListener());
        mBtn_FunPrint = (Button) findViewById(R.id.btn_FunPrint);
        mBtn_FunPrint.setOnClickListener(new PrintClickListener());
        mBtn_ImgPrint = (Button) findViewById(R.id.btn_ImgPrint);
        mBtn_ImgPrint.setOnClickListener(new PrintClickListener());
        mBtn_FindFile = (Button) findViewById(R.id.btn_FindFile);
        mBtn_FindFile.setOnClickListener(new CheckClickListener());
        mChk_Hex = (CheckBox) findViewById(R.id.check_Hex);
        mChk_Hex.setOnClickListener(new PrintClickListener());
        mBtn_ContentPrint = (Button) findViewById(R.id.btn_ContentPrint);
        mBtn_ContentPrint.setOnClickListener(new PrintClickListener());
        mChk_Cut = (CheckBox) findViewById(R.id.check_Cut);
        mChk_Cut.setOnClickListener(new PrintClickListener());
        mBtn_FunGet = (Button) findViewById(R.id.btn_FunGet);
        mBtn_FunGet.setOnClickListener(new GetClickListener());
        mEdt_TxtString = (EditText) findViewById(R.id.edit_TxtString);
        mEdt_TxtHex = (EditText) findViewById(R.id.edit_TxtHex);
        mEdt_Img = (EditText) findViewById(R.id.editText_Img);
        mEdt_Img.setText("");
        mEdt_Img.setOnClickListener(new CheckClickListener());
        // TYPE_NULL keeps the soft keyboard away, so tapping the image field only opens the file
        // chooser.
        mEdt_Img.setInputType(InputType.TYPE_NULL);
        mEdt_Info = (EditText) findViewById(R.id.edit_Info);
        mEdt_Info.setText("");
        mEdt_Img.setText(SharedDataGet("imgFile"));
        mEdt_TxtHex.setText(SharedDataGet("txtHex"));
        mEdt_TxtString.setText(SharedDataGet("txtString"));
        // The cut option is stored as "1" or "0" under the same key that PrintClickListener
        // writes; any other value, including a missing one, leaves the box unchecked.
        if("1".equals(SharedDataGet(""))){
            mChk_Cut.setChecked(true);
        }else{
            mChk_Cut.setChecked(false);
        }
    }

    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Closes only when the detached device matches the held one by vendor and product
                // id and a device is open. mUsbDevice is dereferenced first, so a detach with
                // nothing held ends in the catch block.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice.getVendorId() == mUsbDevice.getVendorId() && usbDevice.getProductId() == mUsbDevice.getProductId()) {
                        if (mBln_Open) {
                            ctrlEnable(false);
                            mUsbDriver.closeUsbDevice(usbDevice);
                            mUsbDevice = null;
                            ShowMessage("Device Close.");
                        }
                    }
                } else if (ACTION_USB_PERMISSION.equals(action)) {
                    // Locks on the receiver object. The device extra is the one the permission
                    // dialog was shown for.
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // Either accepted pair leads to usbDriverCheck, which can now open the
                            // device because permission is granted.
                            if (((usbDevice.getVendorId() == mInt_VID) && (usbDevice.getProductId() == mInt_PID))
                                    || ((usbDevice.getVendorId() == mInt_SpecVID) && (usbDevice.getProductId() == mInt_SpecPID))) {
                                usbDriverCheck();
                                // A non-null static bitmap means onCreate got an image. It is
                                // printed, and the screen closes two seconds later on the main
                                // looper.
                                if (bitmap != null) {
                                    printingFun(bitmap);
                                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                   finish();
                                                }
                                            }, 2000);
                                }
                            }
                        } else {
                            ShowMessage("permission denied for device");
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "mUsbReceiver onReceive:" + ex.getMessage());
            }
        }
    };

    /**
     * Returns -1 when no accepted device is known, 1 when one is known but attach or open fails,
     * and 0 when it opened; callers report 1 as "unauthorized". An exception keeps the value
     * reached so far.
     */
    public int usbDriverCheck() {
        int iRt = -1;
        try {
            // Scans only when permission is missing or no device is held, so a held device with
            // permission is reopened without a new scan.
            if (!mUsbDriver.isUsbPermission() || mUsbDevice == null) {
                UsbManager uMan = (UsbManager) getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = uMan.getDeviceList();
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                UsbDevice usbDevice;
                // Stops at the first device matching either pair. HashMap order is unspecified, so
                // with two matching printers the one picked is not fixed.
                while (deviceIterator.hasNext()) {
                    usbDevice = deviceIterator.next();
                    if (usbDevice.getVendorId() == mInt_VID && usbDevice.getProductId() == mInt_PID) {
                        mUsbDevice = usbDevice;
                        ShowMessage("DeviceClass:" + usbDevice.getDeviceClass() + ";DeviceName:" + usbDevice.getDeviceName());
                        break;
                    } else if (usbDevice.getVendorId() == mInt_SpecVID && usbDevice.getProductId() == mInt_SpecPID) {
                        mUsbDevice = usbDevice;
                        ShowMessage("DeviceClass:" + usbDevice.getDeviceClass() + ";DeviceName:" + usbDevice.getDeviceName());
                        break;
                    }
                }
            }
            if (mUsbDevice != null) {
                iRt = 1;
                // On success the buttons are enabled and a ReadThread is started; a new thread
                // starts on every successful open.
                if (mUsbDriver.usbAttached(mUsbDevice) && mUsbDriver.openUsbDevice(mUsbDevice)) {
                    iRt = 0;
                    ctrlEnable(true);
                    new Thread(new ReadThread()).start();
                    ShowMessage("Open Device VendorId:" + mUsbDevice.getVendorId() + ";ProductId:" + mUsbDevice.getProductId() + ".");
                    iRt = 0;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "usbDriverCheck:" + ex.getMessage());
        }
        return iRt;
    }

    /**
     * Inner class whose only constructor throws, so no instance can be created.
     */
    public class CustomDialogUtils {
        /**
         * 私有构造函数，防止外部实例化
         */
        private CustomDialogUtils() {
            throw new UnsupportedOperationException("Utility class cannot be instantiated");
        }
    }
    /**
     * Needs ctrlInit to have run, since it writes into the static views. The whole accumulated log
     * is rewritten into mEdt_Info each time and the caret moved to its end so the newest line
     * stays visible; a toast shows the new message alone.
     */
    public static void ShowMessage(String sMsg) {

        mSb_Info.append(mSdf_Date.format(new Date()));
        mSb_Info.append(sMsg);
        mSb_Info.append("\r\n");
        mEdt_Info.setText(mSb_Info);
        int offset=mSb_Info.length();
        mEdt_Info.setSelection(offset,offset);
        Toast.makeText(mBtn_ContentPrint.getContext(),sMsg,Toast.LENGTH_SHORT).show();
    }

    /**
     * One class serves the print buttons and both checkboxes. It branches on the view id, and any
     * exception from the driver goes to the on-screen log and logcat.
     */
    class PrintClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.btn_FunPrint) {
                    String sFunName = (String) mSpinner_FunPrint.getSelectedItem();
                    if (sFunName.equals("PrintSelfcheck")) {
                        mUsbDriver.write(PrintCmd.PrintSelfcheck());
                    } else if (sFunName.equals("Example01")) {
                        Example01();
                    } else if (sFunName.equals("Example02")) {
                        Example02();
                    } else if (sFunName.equals("PrintCmd1")) {
                        mUsbDriver.write(new byte[]{});
                    } else if (sFunName.equals("PrintCmd2")) {
                        mUsbDriver.write(new byte[]{});
                    } else if (sFunName.equals("PrintCmd3")) {
                        mUsbDriver.write(new byte[]{});
                    }
                } else if (v.getId() == R.id.btn_ImgPrint) {
                    PrintImg();
                } else if (v.getId() == R.id.btn_ContentPrint) {
                    // Hex text is saved only when it converts; a null from hexStringToBytes leaves
                    // the stored value unchanged.
                    if (mChk_Hex.isChecked()) {
                        String sHexString = mEdt_TxtHex.getText().toString();
                        byte[] bytUSB = UtilsTools.hexStringToBytes(sHexString);
                        if (bytUSB != null) {
                            mUsbDriver.write(bytUSB);
                            SharedDataSave("txtHex",sHexString);
                        } else {
                            ShowMessage("Invalid hexadecimal string.");
                        }
                    } else {
                        // Plain text is sent as SetClean, SetReadZKmode(0), the string and five
                        // feed lines, with a cut only when the cut box is checked. Saving comes
                        // after the writes, so a write exception skips it.
                        String sTxt = mEdt_TxtString.getText().toString();
                        mUsbDriver.write(PrintCmd.SetClean());
                        mUsbDriver.write(PrintCmd.SetReadZKmode(0));
                        mUsbDriver.write(PrintCmd.PrintString(sTxt, 0));
                        mUsbDriver.write(PrintCmd.PrintFeedline(5));
                        if (mChk_Cut.isChecked()){
                            mUsbDriver.write(PrintCmd.PrintCutpaper(0));
                            SharedDataSave("","1");
                        }else{
                            SharedDataSave("","0");
                        }
                        SharedDataSave("txtString",sTxt);
                    }
                } else if (v.getId() == R.id.check_Hex) {
                    // INVISIBLE keeps the cut box's space in the layout, while GONE removes the
                    // hidden text field, so only one input field takes space.
                    if (mChk_Hex.isChecked()) {
                        mChk_Cut.setVisibility(View.INVISIBLE);
                        mEdt_TxtHex.setVisibility(View.VISIBLE);
                        mEdt_TxtString.setVisibility(View.GONE);
                    } else {
                        mChk_Cut.setVisibility(View.VISIBLE);
                        mEdt_TxtHex.setVisibility(View.GONE);
                        mEdt_TxtString.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ShowMessage(ex.getMessage());
                Log.e(TAG, "PrintClickListener:" + ex.getMessage());
            }
        }
    }

    /**
     * Tapping the image field picks an image path; the Find File button loads data into whichever
     * text field the hex box selects.
     */
    class CheckClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.editText_Img) {
                    showFileChooser(FILE_SELECT_IMG);
                } else if (v.getId() == R.id.btn_FindFile) {
                    showFileChooser(FILE_SELECT_DATA);
                }
            } catch (Exception ex) {
                Log.e(TAG, "CheckClickListener:" + ex.getMessage());
            }
        }
    }

    /**
     * The request code comes back in onActivityResult to tell image from data. CATEGORY_OPENABLE
     * limits the chooser to content that can be opened as a stream.
     */
    public void showFileChooser(int intResult_code) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a file"), intResult_code);
        } catch (ActivityNotFoundException ex) {
            ShowMessage("Please install a File Manager.");
        }
    }

    /**
     * Cancelled results go straight to super. A pick is accepted when the URI scheme is file in
     * any letter case or when getFilePathByUri resolves a path; a null data intent ends in the
     * catch message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            try {
                Context mContext = getApplicationContext();
                Uri realUri = data.getData();
                String sPath = UtilsTools.getFilePathByUri(mContext, realUri);
                switch (requestCode) {
                    case FILE_SELECT_IMG:
                        if ("File".equalsIgnoreCase(realUri.getScheme()) || sPath != null) {
                            mEdt_Img.setText(sPath);
                            // Only the path is stored here; the image is read later by PrintImg.
                            verifyStoragePermissions();
                        }
                        break;
                    case FILE_SELECT_DATA:
                        if ("File".equalsIgnoreCase(realUri.getScheme()) || sPath != null) {
                            // verifyStoragePermissions does not wait for the user's answer, so the
                            // read below proceeds whatever the outcome.
                            verifyStoragePermissions();
                            if (mChk_Hex.isChecked()) {
                                // The second argument is 1 for the hex field and 0 for the plain
                                // text field.
                                String hexData = UtilsTools.ReadDataFile(sPath, 1);
                                mEdt_TxtHex.setText(hexData);
                            } else {
                                String sData = UtilsTools.ReadDataFile(sPath, 0);
                                mEdt_TxtString.setText(sData);
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                ShowMessage("OnSelectFile Error:" + ex.getMessage());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads a file, shows the result in the hex field, converts it with hexStringToBytes and
     * writes the bytes; used for the pdfPath extra and sendDataFun.
     */
    public void filePathSet(File file) {

        String sPath = file.getPath();


        if (!"file".equalsIgnoreCase(Uri.fromFile(file).getScheme()) && sPath == null) {
            Toast.makeText(this, "Invalid file or path", Toast.LENGTH_SHORT).show();
            return;
        }

        verifyStoragePermissions();
        // Checking the box in code does not fire its click listener, so the text fields keep their
        // current visibility.
        mChk_Hex.setChecked(true);

        try {
            if (mChk_Hex.isChecked()) {
                String hexData = UtilsTools.ReadDataFile(sPath, 1);
                mEdt_TxtHex.setText(hexData);
                Log.e("mEdt_TxtHex", "Error reading file: " + hexData.toString());
                ShowMessage("Error reading file:" + hexData.toString());

                String sHexString = mEdt_TxtHex.getText().toString();
                byte[] bytUSB = UtilsTools.hexStringToBytes(sHexString);
                if (bytUSB != null) {
                    mUsbDriver.write(bytUSB);
                    // Saving the hex text makes it reappear in the hex field on the next launch.
                    SharedDataSave("txtHex",sHexString);
                    ShowMessage("Print success");
                } else {
                    ShowMessage("Invalid hexadecimal string.");
                }
            } else {
                String sData = UtilsTools.ReadDataFile(sPath, 0);
                mEdt_TxtString.setText(sData);
            }
        } catch (Exception ex) {
            // Failures here show a toast instead of a ShowMessage entry.
            Log.e("FilePathSet", "Error reading file: " + ex.getMessage());
            Toast.makeText(this, "Failed to process the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE and, when it is missing, asks for the whole
     * PERMISSIONS_STORAGE array under REQUEST_EXTERNAL_STORAGE. It returns before the user
     * answers.
     */
    public void verifyStoragePermissions(){
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Toggles the device. When closed it runs usbDriverCheck and reports -1 or 1; when open it
     * shuts the device and forgets it. iDriverCheck holds the last result for this listener
     * instance.
     */
    class UsbStatusClickListener implements View.OnClickListener {
        int iDriverCheck=0;
        public void onClick(View v) {
            if (!mBln_Open) {
                iDriverCheck = usbDriverCheck();
                if (iDriverCheck == -1) {
                    ShowMessage("Printer not connected!");
                    return;
                } else if (iDriverCheck == 1) {
                    ShowMessage("Printer unauthorized!");
                    return;
                }
            } else {
                // Buttons are disabled before closing, so they are off even if closeUsbDevice
                // throws.
                ctrlEnable(false);
                mUsbDriver.closeUsbDevice(mUsbDevice);
                mUsbDevice = null;
                ShowMessage("Close device.");
            }
        }
        /**
         * Same toggle, run directly from onCreate without a view; exceptions are swallowed so they
         * don't reach onCreate.
         */
        public void callNow() {
            try{
                if (!mBln_Open) {
                    iDriverCheck = usbDriverCheck();
                    if (iDriverCheck == -1) {
                        ShowMessage("Printer not connected!");
                        return;
                    } else if (iDriverCheck == 1) {
                        ShowMessage("Printer unauthorized!");
                        return;
                    }
                } else {
                    ctrlEnable(false);
                    mUsbDriver.closeUsbDevice(mUsbDevice);
                    mUsbDevice = null;
                    ShowMessage("Close device.");
                }
            }catch (Exception ex){

            }
        }

    }

    /**
     * Turns the selected status entry into m_iStatusCheck and sends that query through
     * PrintStatus. "GetStatus" maps to 0; for "GetStatus4" the last character "4" is parsed to 4.
     */
    public class GetClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.btn_FunGet) {
                    String sFunName = (String) mSpinner_FunGet.getSelectedItem();
                    if (sFunName.contains("GetStatus")) {
                        if(sFunName.equals("GetStatus")){
                            m_iStatusCheck = 0;
                        } else {
                            m_iStatusCheck = Integer.parseInt(sFunName.substring(sFunName.length() - 1));
                        }
                        PrintStatus();
                    } else if (sFunName.equals("GetDevices")) {
                        CheckDevices();
                    }
                }
            } catch (Exception ex) {
                ShowMessage(ex.getMessage());
                Log.e(TAG, "GetClickListener:" + ex.getMessage());
            }
        }
        /**
         * Same as onClick without the view id check and without showing errors on screen; readyFun
         * uses it.
         */
        public void callNow() {
            try {
                String sFunName = (String) mSpinner_FunGet.getSelectedItem();
                if (sFunName.contains("GetStatus")) {
                    if(sFunName.equals("GetStatus")){
                        m_iStatusCheck = 0;
                    } else {
                        m_iStatusCheck = Integer.parseInt(sFunName.substring(sFunName.length() - 1));
                    }
                    PrintStatus();
                } else if (sFunName.equals("GetDevices")) {
                    CheckDevices();
                }
            } catch (Exception ex) {
                Log.e(TAG, "GetClickListener:" + ex.getMessage());
            }
        }
    }


/**
 * Lists every attached USB device with a running index from 1, or "No USB device." when the list
 * is empty.
 */
void CheckDevices() throws IOException {
    StringBuilder info = new StringBuilder();
    int index = 0;
    UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    for (UsbDevice device : deviceList.values()) {
        info.append(String.valueOf(++index))
                .append(" DeviceClass:").append(device.getDeviceClass())
                .append("; DeviceId:").append(device.getDeviceId())
                .append("; DeviceName:").append(device.getDeviceName())
                .append("; VendorId:").append(device.getVendorId())
                .append("; \r\nProductId:").append(device.getProductId())
                .append("; InterfaceCount:").append(device.getInterfaceCount())
                .append("; describeContents:").append(device.describeContents())
                .append(";\r\nDeviceProtocol:").append(device.getDeviceProtocol())
                .append(";DeviceSubclass:").append(device.getDeviceSubclass())
                .append(";\r\n")
                .append("");
    }
    String message = info.toString();
    ShowMessage(message.equals("") ? "No USB device." : message);
}


    /**
     * Static and holding the activity only weakly, so a queued message does not keep the screen
     * alive.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        public MyHandler(Activity activity) {
            mWeakReference = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            try {
                byte[] bytData = null;
                int iDiffCode = msg.arg1;
                // Only what 0 is handled: obj holds the received bytes and arg1 the variant.
                // Variant 0 gives the whole array to CheckStatus, 1 to 5 give only the first byte
                // to CheckStatus1..5, and any other arg1 reports status -1; an empty array throws
                // and is only printed.
                if (msg.what == 0) {
                    bytData = (byte[]) msg.obj;
                    ShowMessage("Receive data:" + UtilsTools.byteArrToHex(bytData));
                    int iStatus = -1;
                    switch (iDiffCode) {
                        case 0:
                            iStatus = PrintCmd.CheckStatus(bytData);
                            break;
                        case 1:
                            iStatus = PrintCmd.CheckStatus1(bytData[0]);
                            break;
                        case 2:
                            iStatus = PrintCmd.CheckStatus2(bytData[0]);
                            break;
                        case 3:
                            iStatus = PrintCmd.CheckStatus3(bytData[0]);
                            break;
                        case 4:
                            iStatus = PrintCmd.CheckStatus4(bytData[0]);
                            break;
                        case 5:
                            iStatus = PrintCmd.CheckStatus5(bytData[0]);
                            break;
                    }
                    ShowMessage("Status code :" + iStatus + ";Status:" + PrintCmd.getStatusDescriptionEn(iStatus));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // GET THE Product Status
    private int PrintStatus() {
        // Sends only the query for m_iStatusCheck and does not read a reply. Returns 0 once the
        // write returned without an exception, 1 otherwise; values outside 0 to 5 use the basic
        // GetStatus query.
        int intResult = 1;
        try {
            byte[] sendData = null;
            switch (m_iStatusCheck) {
                case 0:
                    sendData = PrintCmd.GetStatus();
                    break;
                case 1:
                    sendData = PrintCmd.GetStatus1();
                    break;
                case 2:
                    sendData = PrintCmd.GetStatus2();
                    break;
                case 3:
                    sendData = PrintCmd.GetStatus3();
                    break;
                case 4:
                    sendData = PrintCmd.GetStatus4();
                    break;
                case 5:
                    sendData = PrintCmd.GetStatus5();
                    break;
                default:
                    sendData = PrintCmd.GetStatus();
                    break;
            }
            mUsbDriver.write(sendData);
            intResult = 0;
        } catch (Exception ex) {
            ShowMessage("PrintStatus:" + ex.getMessage());
            Log.e(TAG, "PrintStatus:" + ex.getMessage());
        }
        return intResult;
    }

    /**
     * Reads the image field's path, decodes it and sends SetClean, a left margin of 16, the image
     * data, 12 feed lines and a cut. Returns 0 only when the image write returns a positive count;
     * an empty path, an undecodable file or a null conversion gives 1.
     */
    public int PrintImg() {
        int intRt = 1;
        try {
            String sFilePath = mEdt_Img.getText().toString().trim();
            if (sFilePath.equals("")) {
                ShowMessage("Please select image file...");
            } else {
                FileInputStream fis = null;
                try {
                    // If opening fails, the stack trace is printed and decoding goes on with a
                    // null stream; a null bitmap returns 1 below.
                    fis = new FileInputStream(sFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bit = BitmapFactory.decodeStream(fis);
                if (bit == null) {
                    return 1;
                }
                byte[] bytGrayData = PrintCmd.PrintBitmap(bit, 0, -1);
                int intRowCount = 0;
                if (bytGrayData != null) {
                    mUsbDriver.write(PrintCmd.SetClean());
                    mUsbDriver.write(PrintCmd.SetLeftmargin(16));
                    intRowCount = mUsbDriver.write(bytGrayData);
                    mUsbDriver.write(PrintCmd.PrintFeedline(12));
                    mUsbDriver.write(PrintCmd.PrintCutpaper(0));
                    // The path is saved only when PrintBitmap produced data.
                    SharedDataSave("imgFile",sFilePath);
                }
                if (intRowCount > 0) {
                    intRt = 0;
                } else {
                    intRt = 1;
                }
            }
        } catch (Exception ex) {
            ShowMessage("PrintImg:" + ex.getMessage());
            Log.e(TAG, "PrintImg:" + ex.getMessage());
        }
        return intRt;
    }
    /**
     * Same image sequence as PrintImg for a bitmap already in memory, used by onCreate and the
     * permission receiver. It reports nothing on success and shows a toast through the static
     * context on failure.
     */
    public static void printingFun(Bitmap bit) {
        try {
            byte[] bytGrayData = PrintCmd.PrintBitmap(bit, 0, -1);
            if (bytGrayData != null){
                mUsbDriver.write(PrintCmd.SetClean());
                mUsbDriver.write(PrintCmd.SetLeftmargin(16));
                mUsbDriver.write(bytGrayData);
                mUsbDriver.write(PrintCmd.PrintFeedline(12));
                mUsbDriver.write(PrintCmd.PrintCutpaper(0));

            }
        } catch (Exception ex) {
            Toast.makeText(context,ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }



    // Receipt Paper Example 01
    private int Example01() {
        // Sends a fixed sample receipt. Table rows are cells written with flag 1 and separated by
        // PrintNextHT, with the row's last cell written with flag 0. The returned value comes only
        // from the QR code write.
        int intRt = 1;
        try {
            mUsbDriver.write(PrintCmd.SetClean());

            byte[] bytPrinterModel =UtilsTools.hexStringToBytes("");
            mUsbDriver.write(bytPrinterModel);
            mUsbDriver.write(PrintCmd.SetReadZKmode(0));
            mUsbDriver.write(PrintCmd.PrintFeedDot(30));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            StringBuilder sBdString=new StringBuilder("" +  UtilsTools.getCurrentTime());
            mUsbDriver.write(PrintCmd.PrintString(sBdString.toString(),0));
            mUsbDriver.write(PrintCmd.PrintString("-------------------------------",0));
            mUsbDriver.write(PrintCmd.SetHTseat(new byte[]{},3));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("2.00",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("3.00",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("6.00",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("2.50",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("2.00",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("5.00",0));
            mUsbDriver.write(PrintCmd.PrintString("百事可乐(罐装)",0));
            mUsbDriver.write(PrintCmd.PrintString("-------------------------------",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("5.00",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("11.00",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString(" 0.00",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("11.00",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString("11.00",0));
            mUsbDriver.write(PrintCmd.PrintString("",1));
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintNextHT());
            mUsbDriver.write(PrintCmd.PrintString(" 0.00",0));
            mUsbDriver.write(PrintCmd.PrintString("-------------------------------",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("-------------------------------",0));
            mUsbDriver.write(PrintCmd.PrintFeedDot(20));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            mUsbDriver.write(PrintCmd.PrintString("",0));
            StringBuilder sBQRCode=new StringBuilder("");
            // The QR length comes from the same builder as its content, so the two arguments
            // agree.
            intRt = mUsbDriver.write(PrintCmd.PrintQrcodeII(sBQRCode.toString(),sBQRCode.length(),6));
            mUsbDriver.write(PrintCmd.PrintFeedDot(200));
            mUsbDriver.write(PrintCmd.PrintCutpaper(1));
            mUsbDriver.write(PrintCmd.SetReadZKmode(1));

        } catch (Exception ex) {
            ShowMessage("Example01:" + ex.getMessage());
            Log.e(TAG, "Example01:" + ex.getMessage());
        }
        return intRt;
    }

    // Receipt Paper Example 02
    private int Example02() {
        // Sends a second fixed receipt. Bold and SetSizetext(2, 2) apply to the heading and are
        // reset with 0 values after it; bold is turned on again for the total only, and the
        // returned value comes only from the barcode write.
        int intRt = 1;
        try {
            mUsbDriver.write(PrintCmd.SetClean());

            // Set title format:
            mUsbDriver.write(PrintCmd.SetAlignment(1));
            mUsbDriver.write(PrintCmd.SetBold(1));
            mUsbDriver.write(PrintCmd.SetSizetext(2, 2));
            mUsbDriver.write(PrintCmd.PrintString("Supermarket", 0));
            mUsbDriver.write(PrintCmd.SetBold(0));
            mUsbDriver.write(PrintCmd.SetSizetext(0, 0));
            mUsbDriver.write(PrintCmd.PrintString("Call Supermarket at 88 888 888 888", 0));
            mUsbDriver.write(PrintCmd.PrintString("for details about the printer", 0));
            mUsbDriver.write(PrintCmd.PrintFeedDot(20));

            // goods List:
            mUsbDriver.write(PrintCmd.SetAlignment(0));
            mUsbDriver.write(PrintCmd.PrintString("-----------------------------------------", 0));
            mUsbDriver.write(PrintCmd.PrintString("HOLIDAY  GRAPES", 0));
            mUsbDriver.write(PrintCmd.PrintString("SALMON FILLET                        $6.88F", 0));
            mUsbDriver.write(PrintCmd.PrintString("Tare Weight                          $9.99F", 0));
            mUsbDriver.write(PrintCmd.PrintString("**PRIME MEMBER DEAL                 -$2.30F", 0));
            mUsbDriver.write(PrintCmd.PrintString("104             Cardinals            +$3.5F", 0));
            mUsbDriver.write(PrintCmd.PrintString("105             Cowboys             +$10.0F", 0));
            mUsbDriver.write(PrintCmd.PrintFeedDot(20));
            mUsbDriver.write(PrintCmd.SetBold(1));
            mUsbDriver.write(PrintCmd.PrintString("                 Total:              $25.0F", 0));
            mUsbDriver.write(PrintCmd.PrintFeedDot(20));

            // Set bar code printing format:
            mUsbDriver.write(PrintCmd.SetBold(0));
            mUsbDriver.write(PrintCmd.PrintString("", 0));
            StringBuilder sBdString=new StringBuilder(UtilsTools.getCurrentTime());
            mUsbDriver.write(PrintCmd.PrintString(sBdString.toString(), 0));
            mUsbDriver.write(PrintCmd.PrintString("             DEBIT CARD  PURCHASE", 0));
            intRt = mUsbDriver.write(PrintCmd.Print1Dbar(4,72,0,2,5,"123456789012"));
            mUsbDriver.write(PrintCmd.PrintFeedDot(400));
            mUsbDriver.write(PrintCmd.PrintCutpaper(1));
        } catch (Exception ex) {
            ShowMessage("Example02:" + ex.getMessage());
            Log.e(TAG, "Example02:" + ex.getMessage());
        }
        return intRt;
    }


    /**
     * CallSomeFunction hooks use the static context, so they act on the most recently created
     * screen; this one checks for null first.
     */
    @Override
    public void openFun() {
        if (context != null) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("Error", "Context is null in openFun");
        }
    }


    /**
     * Sends the status query for the spinner's current selection; errors go only to logcat.
     */
    @Override
    public void readyFun() {
        GetClickListener getClickListener = new GetClickListener();
        getClickListener.callNow();

    }

    /**
     * Uses the static context without a null check.
     */
    @Override
    public void printFun() {
        Toast.makeText(context, "printFun", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the file through filePathSet, then shows a toast.
     */
    @Override
    public void sendDataFun(Bitmap bitmap, File file) {
        filePathSet(file);
        Toast.makeText(context, "sendDataFun", Toast.LENGTH_SHORT).show();
    }

    // shared data to store:
    void SharedDataSave(String key,String value){
        // commit() writes synchronously on the calling thread, here the UI thread. Any failure is
        // ignored, so a lost save is not reported.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception ex){ }
    }
    // shared data to  get:
    String SharedDataGet(String key){
        // Returns an empty string for a missing key or any error, which ctrlInit shows as an empty
        // field or an unchecked box.
        String vale="";
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
            vale = sharedPreferences.getString(key, "");
        }catch (Exception ex){ }
        return vale;
    }

}
