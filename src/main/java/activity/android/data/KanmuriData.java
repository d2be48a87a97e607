/*
 * Holds one record of four ints and three Strings, stored by the constructor and exposed through
 * one-line getters with no checks.
 */
package activity.android.data;

public class KanmuriData {

    protected int    kanmuriId;             // 管理ID						// null不可
    protected String kanmuriName;           // 管エレメント名
    protected String chushaku;              // 設定変化率
    protected int    sanshoCount;           // 管画面の設定数
    /**
     * The field name starts with a capital I, while the constructor parameter is initFlg;
     * getInitFlg reads this field.
     */
    protected int    InitFlg;               // アクションフラグ
    protected int    rosenFlg;              // 始点/終点用管フラグ
    protected String bench_mark;            // Bench Mark

    /**
     * sanshoCount, initFlg and rosenFlg are adjacent int arguments, so a swap among them compiles
     * and is stored as given.
     */
    public KanmuriData(int kanmuriId,
                       String kanmuriName,
                       String chushaku,
                       int sanshoCount,
                       int initFlg,
                       int rosenFlg,
                       String bench_mark) {
        this.kanmuriId     = kanmuriId;
        this.kanmuriName   = kanmuriName;
        this.chushaku      = chushaku;
        this.sanshoCount   = sanshoCount;
        this.InitFlg       = initFlg;
        this.rosenFlg      = rosenFlg;
        this.bench_mark    = bench_mark;

    }

    public int getKanmuriId() { return kanmuriId; }
    public String getKanmuriName() { return kanmuriName; }
    public String getChushaku() { return chushaku; }
    public int getSanshoCount() { return sanshoCount; }
    public int getInitFlg() {return InitFlg; }
    public int getRosenFlg() {return rosenFlg; }
    public String getBench_mark() {return bench_mark; }

}
