package com.huawei.hms.langdetect.model.inference;

public class QuantizedTable {
    public int nrow;

    public int ncol;

    public int lastCols;

    // 量化所用码表
    public float[] codebook;

    /**
     * 量化码
     *
     * @param row 行号
     * @param code 量化码
     * @return 码表下标
     */
    public int lookupIndex(final int row, final int code) {
        // The last chunk is lastCols wide, so its codes step through the codebook by lastCols
        // instead of ncol. For example, with ncol 4, code 3 gives offset 12.
        // The model reader has already moved each code into its own chunk's block of the codebook.
        if (row == nrow - 1) {
            return lastCols * code;
        }

        return ncol * code;
    }

}
