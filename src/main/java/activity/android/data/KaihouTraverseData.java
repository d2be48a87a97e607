/*
 * Holds the header of one saved setup with the same ten fields as HoushaTraverseData, keyed by
 * kaihouId instead of houshaId: two int keys, saveName, an int mode, a start point, and a group of
 * a flag, an X/Y pair and houkouKaku. The constructor stores each argument and the getters return
 * it unchanged, while coordinates and houkouKaku stay text. KaihouTraverseKyutenData rows share
 * the genbaId and kaihouId pair.
 */
package activity.android.data;

public class KaihouTraverseData {

    protected int genbaId;                  // 現場ID
    /**
     * A primitive int can't be null, so a missing id must be signalled by a value the caller
     * chooses.
     */
    protected int kaihouId;                 // 開放ID    	// null 不可
    protected String saveName;              // 設定名
    protected int programingMode;           // 入力方式
    protected String kikaiX;           			// 始点 (機械点)
    protected String kikaiY;					// 始点 (機械点)
    /**
     * Stored next to koushiX, koushiY and houkouKaku without deciding which of them applies; that
     * choice is left to whoever reads the flag.
     */
    protected int koushiFlg;              // 後視 (後視点)
    protected String koushiX;     				// 後視 (後視点)
    protected String koushiY;    			// 後視 (後視点)
    protected String houkouKaku;     			// 後視 (後視点)
    
    public KaihouTraverseData(int genbaId,
                              int kaihouId,
                              String saveName,
                              int programingMode,
                              String kikaiX,
                              String kikaiY,
                              int koushiFlg,
                              String koushiX,
                              String koushiY,
                              String houkouKaku) {
        
        this.genbaId = genbaId;
        this.kaihouId = kaihouId;
        this.saveName = saveName;
        this.programingMode = programingMode;
        this.kikaiX = kikaiX;
        this.kikaiY = kikaiY;
        this.koushiFlg = koushiFlg;
        this.koushiX = koushiX;
        this.koushiY = koushiY;
        this.houkouKaku = houkouKaku;
    }
    
    
    public int getGenbaId() {
        return genbaId;
    }
    
    
    public int getKaihouId() {
        return kaihouId;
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
    
    
}
