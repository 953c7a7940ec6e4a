package com.huawei.hms.langdetect.model.inference;

/**
 * Dense row-major matrix. A quantized layer keeps only its shape here, with data null.
 */
public class Matrix {
    public int nRow;

    public int nCol;

    public float[] data;

    public Matrix(int nRow, int nCol, float[] data) {
        this.nRow = nRow;
        this.nCol = nCol;
        this.data = data;
    }

    public float at(int row, int col) {
        return data[row * nCol + col];
    }

    public float dotRow(Activations vector, int row) {
        float sum = 0.0f;
        for (int j = 0; j < nCol; j++) {
            sum += at(row, j) * vector.values[j];
        }
        return sum;
    }
}
