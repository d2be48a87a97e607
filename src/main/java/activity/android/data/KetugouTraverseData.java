/*
 * Holds the header of one saved setup. It has the ten fields of HoushaTraverseData and
 * KaihouTraverseData, keyed by ketugouId, plus five more Strings: a point ketugouX/ketugouY, a
 * point zenshiX/zenshiY and ketugouKaku. The constructor takes all fifteen values in field order
 * and stores them unchanged, and each getter returns one of them. Only the two ids, the mode and
 * the flag are ints, so every coordinate and angle needs parsing by the reader.
 * KetugouTraverseKyutenData rows share the genbaId and ketugouId pair.
 */
package activity.android.data;

public class KetugouTraverseData {

    protected int genbaId;                  // 現場ID
    protected int ketugouId;                 // 結合ID    	// null 不可
    protected String saveName;              // 設定名
    protected int programingMode;           // 入力方式
    protected String kikaiX;           			// 始点 X (機械点)
    protected String kikaiY;					// 始点 Y(機械点)
    /**
     * The flag sits beside koushiX, koushiY and houkouKaku but does not by itself select among
     * them; the reader decides which values apply.
     */
    protected int koushiFlg;              // 後視 flg(後視点)
    protected String koushiX;     				// 後視 X(後視点)
    protected String koushiY;    			// 後視 Y(後視点)
    protected String houkouKaku;     			// 後視 H(後視点)
    /**
     * These five extra values are only read back through their own getters; nothing here relates
     * them to the start or koushi values.
     */
    protected String ketugouX;     			//  結合点 X (結合点)
    protected String ketugouY;     			// 結合点 Y(結合点)
    protected String zenshiX;     			// 前視 X(前視点)
    protected String zenshiY;     			// 前視 Y(前視点)
    protected String ketugouKaku;     			// 結合点 H(結合点)
    
    /**
     * Eleven of the fifteen arguments are Strings in a long positional list, so passing zenshiX
     * where ketugouX belongs compiles and is stored as given.
     */
    public KetugouTraverseData(int genbaId,
                              int ketugouId,
                              String saveName,
                              int programingMode,
                              String kikaiX,
                              String kikaiY,
                              int koushiFlg,
                              String koushiX,
                              String koushiY,
                              String houkouKaku,
                                   String ketugouX,
                                   String ketugouY,
                                   String zenshiX,
                                   String zenshiY,
                                   String ketugouKaku) {
        
        this.genbaId = genbaId;
        this.ketugouId = ketugouId;
        this.saveName = saveName;
        this.programingMode = programingMode;
        this.kikaiX = kikaiX;
        this.kikaiY = kikaiY;
        this.koushiFlg = koushiFlg;
        this.koushiX = koushiX;
        this.koushiY = koushiY;
        this.houkouKaku = houkouKaku;
        this.ketugouX = ketugouX;
        this.ketugouY = ketugouY;
        this.zenshiX = zenshiX;
        this.zenshiY = zenshiY;
        this.ketugouKaku = ketugouKaku;
    }
    
    
    public int getGenbaId() {
        return genbaId;
    }
    
    
    public int getKetugouId() {
        return ketugouId;
    }
    
    
    public String getSaveName() {
        return saveName;
    }
    
    
    public int getProgramingMode() {
        return programingMode;
    }
    
    
    public String getKikaiX() {
        return kikaiX;
    }
    
    
    public String getKikaiY() {
        return kikaiY;
    }
    
    
    public int getKoushiFlg() {
        return koushiFlg;
    }
    
    
    public String getKoushiX() {
        return koushiX;
    }
    
    
    public String getKoushiY() {
        return koushiY;
    }
    
    
    public String getHoukouKaku() {
        return houkouKaku;
    }

    public String getKetugouX() {
        return ketugouX;
    }

    public String getKetugouY() {
        return ketugouY;
    }


    public String getZenshiX() {
        return zenshiX;
    }

    public String getZenshiY() {
        return zenshiY;
    }

    public String getKetugouKaku() {
        return ketugouKaku;
    }
}
