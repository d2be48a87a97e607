/*
 * Holds one row of three int keys and five Strings. genbaId and houshaId repeat the keys of
 * HoushaTraverseData, houshaKyutenId is a third key for the row, and the angle, distance and X/Y/Z
 * values are kept as text exactly as passed. Nothing here checks that the keys match an existing
 * header or that the text is numeric.
 */
package activity.android.data;

public class HoushaTraverseKyutenData {
    
    protected int genbaId;                  // 現場ID
    protected int houshaId;                 // 方射ID    	// null 不可
    protected int houshaKyutenId;           // 給点ID
    protected String sokukaku;              // 測角
    protected String sokukyori;             // 測距
    /**
     * Coordinates stay Strings, so a missing Z can arrive as null or blank and is returned the
     * same way.
     */
    protected String xZahyou;               // X座標
    protected String yZahyou;               // Y座標
    protected String zZahyou;               // Z座標
    
    
    
    /**
     * The three ints come first and must be given in genbaId, houshaId, houshaKyutenId order,
     * because the compiler can't catch a swap between them.
     */
    public HoushaTraverseKyutenData(int genbaId,
                                    int houshaId,
                                    int houshaKyutenId,
                                    String sokukaku,
                                    String sokukyori,
                                    String xZahyou,
                                    String yZahyou,
                                    String zZahyou) {
        
        this.genbaId = genbaId;
        this.houshaId = houshaId;
        this.houshaKyutenId = houshaKyutenId;
        this.sokukaku = sokukaku;
        this.sokukyori = sokukyori;
        this.xZahyou = xZahyou;
        this.yZahyou = yZahyou;
        this.zZahyou = zZahyou;
    }
    
    
    public int getGenbaId() {
        return genbaId;
    }
    
    
    public int getHoushaId() {
        return houshaId;
    }
    
    
    public int getHoushaKyutenId() {
        return houshaKyutenId;
    }
    
    
    public String getSokukaku() {
        return sokukaku;
    }
    
    
    public String getSokukyori() {
        return sokukyori;
    }
    
    
    public String getXZahyou() {
        return xZahyou;
    }
    
    
    public String getYZahyou() {
        return yZahyou;
    }
    
    
    public String getZZahyou() {
        return zZahyou;
    }
    
    
}
