package data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.SkuStateDao;
import app.model.AugmentedSkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SkuStateDaoImpl implements SkuStateDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<AugmentedSkuDetails> insertionAdapter;

  private final SharedSQLiteStatement updateStatement;

  public SkuStateDaoImpl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<AugmentedSkuDetails>(roomDatabase) {
      @Override
      public String createQuery() {
        // OR REPLACE: a second insert for the same sku overwrites its row.
        return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AugmentedSkuDetails details) {
        statement.bindLong(1, details.getCanPurchase() ? 1 : 0);
        statement.bindString(2, details.getSku());
        String[] texts = {details.getType(), details.getPrice(), details.getTitle(), details.getDescription(), details.getOriginalJson()};
        for (int i = 0; i < texts.length; i++) {
          if (texts[i] == null) {
            statement.bindNull(i + 3);
          } else {
            statement.bindString(i + 3, texts[i]);
          }
        }
      }
    };
    this.updateStatement = new SharedSQLiteStatement(roomDatabase) {
      @Override
      public String createQuery() {
        return "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
      }
    };
  }

  public void insert(AugmentedSkuDetails augmentedSkuDetails) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(augmentedSkuDetails);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public void updateSkuState(String sku, boolean canPurchase) {
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement statement = this.updateStatement.acquire();
    statement.bindLong(1, canPurchase ? 1 : 0);
    statement.bindString(2, sku);
    this.database.beginTransaction();
    try {
      statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateStatement.release(statement);
    }
  }

  public LiveData<List<AugmentedSkuDetails>> observeSkuStates() {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails", 0);
    return this.database.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      protected void finalize() {
        query.release();
      }

      @Override
      public List<AugmentedSkuDetails> call() {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
          List<AugmentedSkuDetails> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            list.add(read(cursor));
          }
          return list;
        } finally {
          cursor.close();
        }
      }
    });
  }

  public AugmentedSkuDetails getSkuState(String sku) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE sku = ?", 1);
    query.bindString(1, sku);
    this.database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.database, query, false, null);
    try {
      // Null when no row has that sku.
      return cursor.moveToFirst() ? read(cursor) : null;
    } finally {
      cursor.close();
      query.release();
    }
  }

  private static AugmentedSkuDetails read(Cursor cursor) {
    return new AugmentedSkuDetails(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sku")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "price")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "description")), cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "originalJson")));
  }
}
