/*
 * Stand-in for the carrier one-key login SDK (a sign-in service, not served here). Able when the device has a
 * ready SIM with a number; loginAuth answers 6000 with a token for that number (Base64 of it), else 6001.
 */
package cn.jiguang.verifysdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Base64
import com.tellerel.core.pager.login.AuthPageEventListener
import org.json.JSONObject

object JVerificationInterface {
    private var uiConfig: JVerifyUIConfig? = null

    @JvmStatic
    fun checkVerifyEnable(context: Context) = phoneNumber(context).isNotEmpty()

    @JvmStatic
    fun setCustomUIWithConfig(config: JVerifyUIConfig) {
        uiConfig = config
    }

    @JvmStatic
    fun loginAuth(context: Context, settings: LoginSettings, listener: VerifyListener) {
        // JVerification's loginAuth shows the carrier's authorization page before answering. This
        // stub answers at once and ignores the settings and the stored UI config.
        val number = phoneNumber(context)
        Handler(Looper.getMainLooper()).post {
            if (number.isEmpty()) listener.onResult(6001, "获取号码失败", "", null)
            else listener.onResult(6000, Base64.encodeToString(number.toByteArray(), Base64.NO_WRAP), "", null)
        }
    }

    private fun phoneNumber(context: Context): String = try {
        val tm = context.getSystemService(TelephonyManager::class.java)
        if (tm.simState == TelephonyManager.SIM_STATE_READY) tm.line1Number.orEmpty() else ""
    } catch (e: SecurityException) {
        ""
    }
}

fun interface VerifyListener {
    fun onResult(code: Int, content: String, operator: String, operatorReturn: JSONObject?)
}

class LoginSettings {
    var isAutoFinish = false
    var timeout = 0
    var authPageEventListener: AuthPageEventListener? = null
}

class JVerifyUIConfig(val navText: String)
