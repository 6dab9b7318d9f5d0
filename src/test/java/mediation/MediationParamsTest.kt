package mediation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class MediationParamsTest {

    @Test
    fun configHoldsParamsReadAsTheTypeAsked() {
        val params = DefaultMediationParams()
        params.put("floor", "1.5").put("count", 3).put("muted", "TRUE")
        val config = object : MediationConfig(params) {
            override fun isValid(params: AdListener) = true
        }
        val read = config.mediationParams
        assertSame(params, read)
        assertEquals(1.5, read.getDouble("floor", 0.0), 0.0)
        assertEquals(3 to "3", read.getInteger("count", 0) to read.getStringOrNull("count", null))
        assertEquals(true, read.getBoolean("muted", false))
        assertEquals(7, read.getInteger("none", 7))
        assertNull(read.getFloatOrNull("muted", null))
    }
}
