package unnamed

import kotlin.jvm.internal.Ref

/** Kotlin's holders of captured variables, under the names that the step test's tip-dialog listeners import. */
typealias ObjectRef<T> = Ref.ObjectRef<T>
typealias ScanFlag = Ref.BooleanRef

/** The flag's value, as ToggleTipListClickListener reads it. */
val ScanFlag.enabled: Boolean get() = element
