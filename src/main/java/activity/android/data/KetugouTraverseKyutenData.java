/*
 * Holds one row of three int keys and five Strings, the same layout as the other kyuten row
 * classes. genbaId and ketugouId repeat the keys of KetugouTraverseData, ketugouKyutenId is the
 * row's own key, and the angle, distance and X/Y/Z values stay text. The constructor stores every
 * argument unchanged and makes no check.
 */
package activity.android.data;

public class KetugouTraverseKyutenData {
    
    protected int genbaId;                  // 現場ID
    protected int ketugouId;                 // 結合ID    	// null 不可
    /**
     * Only this key tells apart rows that share the same genbaId and ketugouId; nothing here keeps
     * it unique.
     */
    protected int ketugouKyutenId;           // 給点ID
    protected String sokukaku;              // 測角
    protected String sokukyori;             // 測距
    protected String xZahyou;               // X座標
    protected String yZahyou;               // Y座標
    protected String zZahyou;               // Z座標
    
    
    
    /**
     * Keys and text values are positional, so a swap within the three ints or within the five
     * Strings compiles silently.
     */
    public KetugouTraverseKyutenData(int genbaId,
                                     int ketugouId,
                                     int ketugouKyutenId,
                                     String sokukaku,
                                     String sokukyori,
                                     String xZahyou,
                                     String yZahyou,
                                     String zZahyou) {
        
        this.genbaId = genbaId;
        this.ketugouId = ketugouId;
        this.ketugouKyutenId = ketugouKyutenId;
        this.sokukaku = sokukaku;
        this.sokukyori = sokukyori;
        this.xZahyou = xZahyou;
        this.yZahyou = yZahyou;
        this.zZahyou = zZahyou;
    }
    
    
    public int getGenbaId() {
        return genbaId;
    }
    
    
    public int getKetugouId() {
        return ketugouId;
    }
    
    
    public int getKetugouKyutenId() {
        return ketugouKyutenId;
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
