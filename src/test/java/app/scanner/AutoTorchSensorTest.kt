/*
 * Checks that an AutoTorchSensor registers itself with the SensorManager only when its
 * CameraSettings enable auto torch, and removes itself again on stop; Robolectric's shadow
 * SensorManager reports which listeners are registered.
 */
package app.scanner

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.journeyapps.barcodescanner.camera.CameraManager
import com.journeyapps.barcodescanner.camera.CameraSettings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class AutoTorchSensorTest {

    @Test
    fun listensToTheLightSensorOnlyWhileStartedWithAutoTorch() {
        val context = RuntimeEnvironment.getApplication()
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The light sensor is added before either sensor starts, so the first case shows that the
        // disabled setting, and not a missing sensor, keeps the listener away.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))

        val off = AutoTorchSensor(context, CameraManager(context), CameraSettings())
        off.start()
        // Default CameraSettings leave auto torch off, so start registers nothing.
        assertFalse(shadowOf(sensors).hasListener(off))

        val on = AutoTorchSensor(context, CameraManager(context), CameraSettings().apply { isAutoTorchEnabled = true })
        on.start()
        assertTrue(shadowOf(sensors).hasListener(on))
        // stop has to remove the listener that start added.
        on.stop()
        assertFalse(shadowOf(sensors).hasListener(on))
    }
}
