package unnamed

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** ActivityCompat (requestPermissions) and ContextCompat (checkSelfPermission) under the names some callers use. */
typealias PermissionUtils = ActivityCompat
typealias ActivityPermissionHelper = ActivityCompat
typealias ContextPermissionHelper = ContextCompat
