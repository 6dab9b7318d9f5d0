/*
 * Opens a barcode scan limited to QR codes, with a prompt at the bottom, camera 0 and no beep on
 * success.
 */
package app.scan;

import android.app.Activity;

import barcode.ScanIntegrator;

public class QrScanLauncher {



    public static void goScan(Activity activity){

        ScanIntegrator integrator = new ScanIntegrator(activity);
        //设置要扫描的条码类型：二维码
        integrator.setDesiredBarcodeFormats("QR_CODE");
        integrator.setPrompt("扫描二维码");//底部的提示文字
        integrator.setCameraId(0);//前置或者后置摄像头
        integrator.setBeepEnabled(false);//扫描成功的「哔哔」声
        integrator.initiateScan();
    }
}
