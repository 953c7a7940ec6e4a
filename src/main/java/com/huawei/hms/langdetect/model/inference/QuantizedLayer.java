/*
 * Stores a weight matrix as per-row code lists into a codebook, with optional per-row scales, and
 * computes the dot product of one row with an activation vector.
 */
package com.huawei.hms.langdetect.model.inference;

import java.util.List;

/**
 * 这是描述量化网络层的类
 */
public class QuantizedLayer {
    public List<Short> codes;

    public List<Short> scaleCodes;

    public QuantizedTable weights;

    public QuantizedTable scales;

    public boolean hasScales = false;

    public int offset = 0;
    /**
     * 计算量化网络的线性变换结果
     *
     * @param layer 全连接网络输入给定
     * @param row 行号
     * @return 矩阵点乘结果
     */
    public float dot(final Activations layer, final int row) {
        float scale = 1.0F;
        if (hasScales) {
            scale = scales.codebook[scales.lookupIndex(0, scaleCodes.get(row))];
        }

        int nCols = weights.ncol;
        float result = 0.0f;

        // Row row's codes start at row * weights.nrow, one per chunk. Chunk i multiplies
        // activations from column i * ncol, over lastCols columns for the last chunk, and the sum
        // is then multiplied once by the row scale, which is 1 without scales.
        List<Short> rowCodes = codes.subList(row * weights.nrow, codes.size());

        for (int i = 0; i < weights.nrow; i++) {
            int codeIndex = weights.lookupIndex(i, rowCodes.get(i));
            if (i == weights.nrow - 1){
                nCols = weights.lastCols;
            }
            for (int j = 0; j < nCols; j++) {
                float x = layer.getValue(i * weights.ncol + j) * weights.codebook[codeIndex + j];

                result += x;
            }
        }
        return result * scale;
    }
}
