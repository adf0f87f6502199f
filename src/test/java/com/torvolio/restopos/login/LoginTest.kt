package com.torvolio.restopos.login

import com.torvolio.restopos.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class LoginTest {
    @Test
    fun posCodeOpensThePos() {
        TestSupport.startBackend()
        val home = TestSupport.loginAsPos()
        assertEquals("POSLogin/246810", backend.PosBackend.got("POSLogin").single().path)
        assertEquals(false, home.isFinishing)
    }
}
