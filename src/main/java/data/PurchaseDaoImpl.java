package data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.PurchaseDao;
import app.model.PurchaseCodec;
import app.model.PurchaseHolder;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDaoImpl implements PurchaseDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PurchaseHolder> insertionAdapter;

  // The purchase is stored in the data column as "originalJson|signature".
  private final PurchaseCodec purchaseCodec = new PurchaseCodec();

  public PurchaseDaoImpl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<PurchaseHolder>(roomDatabase) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets a holder with state 0 get a generated id.
        return "INSERT OR REPLACE INTO `purchase_table` (`data`,`id`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, PurchaseHolder purchaseHolder) {
        supportSQLiteStatement.bindString(1, purchaseCodec.serializePurchase(purchaseHolder.getPurchase()));
        supportSQLiteStatement.bindLong(2, purchaseHolder.getState());
      }
    };
  }

  public void insertRecord(PurchaseHolder purchaseRecord) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(purchaseRecord);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public void insertPurchase(Purchase purchase) {
    insertRecord(new PurchaseHolder(purchase));
  }

  public List<PurchaseHolder> getPurchases() {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM purchase_table", 0);
    this.database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.database, query, false, null);
    try {
      int dataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "data");
      int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      List<PurchaseHolder> list = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        PurchaseHolder purchaseHolder = new PurchaseHolder(purchaseCodec.parsePurchase(cursor.getString(dataColumn)));
        purchaseHolder.setState(cursor.getInt(idColumn));
        list.add(purchaseHolder);
      }
      return list;
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    } finally {
      cursor.close();
      query.release();
    }
  }
}
