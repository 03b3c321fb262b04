package cn.pelvolor.takewithone.ui.physicaltest.fragment

/*
 * The pages of PhysicalFitNessTestActivity, under the names that it gives them: each is the
 * fragment of the tree that does that page's work (and calls back the step that ends it).
 */

/** Page 1: the assessment date, start, and the way to the history (tvStart -> showRecordPage). */
typealias PhysicalRecordFragment = unnamed.PhysicalTestFragment

/** Page 2: weight, height, body fat, visceral fat, muscle, heart rates (tvNext -> showMeasurePage). */
typealias PhysicalBodyFragment = unnamed.PhysicalTestWeightDialogFragment

/** Page 3: hips, waistline, arm and leg girths (tv_next -> showSummaryPage). */
typealias PhsicalWeiduFragment = unnamed.BodyMeasureFragment

/** Page 4: the summary and up to four photos (tvCreateReport -> generateReport). */
typealias PhysicalSummaryFragment = unnamed.PhotoUploadFragment
