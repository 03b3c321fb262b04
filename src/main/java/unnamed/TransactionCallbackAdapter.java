/*
 * Adapts a DatabaseHelper and a SpinnerState into a DatabaseCallback that runs the helper's
 * transaction on whatever database it is handed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class TransactionCallbackAdapter implements DatabaseHelper.DatabaseCallback {
    public static DatabaseHelper.DatabaseCallback create(
            final DatabaseHelper databaseHelper,
            final SpinnerState task) {
        return new TransactionCallbackAdapter(databaseHelper, task);
    }

    public final DatabaseHelper databaseHelper;
    public final SpinnerState task;

    public TransactionCallbackAdapter(final DatabaseHelper databaseHelper, final SpinnerState task) {
        this.databaseHelper = databaseHelper;
        this.task = task;
    }

    @Override
    public Object apply(Object input) {
        // A non-null input that is not an SQLiteDatabase fails with ClassCastException before
        // runTransaction is reached.
        return DatabaseHelper.runTransaction(
                this.databaseHelper,
                this.task,
                (SQLiteDatabase) input
        );
    }
}
