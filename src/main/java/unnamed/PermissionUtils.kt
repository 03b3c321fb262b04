package unnamed

import androidx.core.app.ActivityCompat

/** ActivityCompat (requestPermissions) under the name some callers use. */
typealias PermissionUtils = ActivityCompat
