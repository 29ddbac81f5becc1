// Stand-in for the ironSource SDK (see IronSource.kt).
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo
