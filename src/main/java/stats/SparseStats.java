/*
 * Reduces a SparseIntArray histogram of bucket-to-count pairs to three sums: all counts, counts in
 * buckets above 16, and counts in buckets above 700. SparseTotals holds those sums, and minus
 * takes one snapshot from another to give the change between two readings.
 */
package stats;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SparseStats {

    @NonNull
    public static SparseTotals summarize(@Nullable SparseIntArray[] statsData) {
        int total = 0;
        int over16 = 0;
        int over700 = 0;

        // Only element 0 is read, and the array must have at least one element. A null array or a
        // null first entry gives all-zero totals.
        if (statsData != null && statsData[0] != null) {
            SparseIntArray stats = statsData[0];
            for (int i = 0; i < stats.size(); i++) {
                int bucket = stats.keyAt(i);
                int value = stats.valueAt(i);
                total += value;
                // Both tests are strict and independent. Bucket 701 with count 3 adds 3 to total,
                // over16 and over700, while bucket 16 adds only to total.
                if (bucket > 700) {
                    over700 += value;
                }
                if (bucket > 16) {
                    over16 += value;
                }
            }
        }


        return new SparseTotals(total, over16, over700);
    }

    public static class SparseTotals {
        int total;
        int over16;
        int over700;

        public SparseTotals(int total, int over16, int over700) {
            this.total = total;
            this.over16 = over16;
            this.over700 = over700;
        }

        /**
         * Subtracts field by field with no clamping, so a smaller later snapshot gives negatives;
         * for example, (10,4,1) minus (6,3,1) gives (4,1,0).
         */
        public SparseTotals minus(SparseTotals other) {
            int total = getTotal() - other.getTotal();
            int over16 = getOver16() - other.getOver16();
            int over700 = getOver700() - other.getOver700();
            return new SparseTotals(total, over16, over700);
        }

        public int getOver700() {
            return over700;
        }

        public int getOver16() {
            return over16;
        }

        public int getTotal() {
            return total;
        }
    }
}
