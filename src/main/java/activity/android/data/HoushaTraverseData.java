/*
 * Holds the header of one saved setup: genbaId and houshaId as keys, saveName, an int
 * programingMode, a start point kikaiX/kikaiY, and a group made of koushiFlg, koushiX/koushiY and
 * houkouKaku. All ten values are fixed by the constructor and returned unchanged. The layout
 * matches KaihouTraverseData field for field except for the id name, and HoushaTraverseKyutenData
 * rows carry the same genbaId and houshaId pair.
 */
package activity.android.data;

public class HoushaTraverseData {

      protected int genbaId;                  // 現場ID
      /**
       * As a primitive int it can never be null, so any "no id" case must be signalled by a number
       * the caller picks.
       */
      protected int houshaId;                 // 方射ID    	// null 不可
      protected String saveName;              // 設定名
      protected int programingMode;           // 入力方式
      protected String kikaiX;           			// 始点 (機械点)
      protected String kikaiY;					// 始点 (機械点)
      /**
       * The flag is stored beside both the X/Y pair and houkouKaku. Nothing here chooses between
       * them, so whoever reads this object decides which values apply.
       */
      protected int koushiFlg;              // 後視 (後視点)
      protected String koushiX;     				// 後視 (後視点)
      protected String koushiY;    			// 後視 (後視点)
      protected String houkouKaku;     			// 後視 (後視点)
      
    public HoushaTraverseData(int genbaId,
                              int houshaId,
                              String saveName,
                              int programingMode,
                              String kikaiX,
                              String kikaiY,
                              int koushiFlg,
                              String koushiX,
                              String koushiY,
                              String houkouKaku) {
    	    
    	this.genbaId = genbaId;
        this.houshaId = houshaId;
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


	public int getHoushaId() {
		return houshaId;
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
