/* Part of the stand-in for the QQ / WeChat sign-in SDK: the platforms. */
package com.umeng.socialize.bean

/**
 * Umeng's SHARE_MEDIA lists many more platforms; this stub keeps only two.
 */
enum class SHARE_MEDIA { QQ, WEIXIN }
