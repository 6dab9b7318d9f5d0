/*
 * Switches the camera torch from ambient light readings while auto torch is enabled in the camera
 * settings. start registers for the default light sensor if the device has one, and stop
 * unregisters it. Each reading at or below 45 lux asks for the torch on, and each reading at or
 * above 450 asks for it off.
 */
package app.scanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.journeyapps.barcodescanner.camera.CameraManager;

public final class AutoTorchSensor implements SensorEventListener {

    private Context context;
    private CameraManager camera;
    private CameraSettings settings;
    private Handler handler;
    private Sensor lightSensor;

    public AutoTorchSensor(Context context, CameraManager camera, CameraSettings settings) {
        this.context = context;
        this.camera = camera;
        this.settings = settings;
        // Handler() binds to the constructing thread's Looper, so that thread needs one, and every
        // setTorch call runs there.
        handler = new Handler();
    }

    private void applyTorch(final boolean on) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                camera.setTorch(on);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        if (camera != null) {
            // Torch on in dark surroundings, off once it is bright enough again
            if (lux <= 45f) {
                applyTorch(true);
            } else if (lux >= 450f) {
                applyTorch(false);
            }
        }
    }

    public void start() {
        if (settings.isAutoTorchEnabled()) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            lightSensor = null;
        }
    }
}
