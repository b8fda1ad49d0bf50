/*
 * Subclasses the SDK's PushService without changes, giving the app its own service class.
 */
package com.talrovik.nanguai.tuiyou.service

import com.igexin.sdk.PushService

class TPushService : PushService()
