/*
 * Holds a fixed-length float vector used as a layer's input or output; multiply fills it with a
 * matrix-vector product, and the decoder reads and writes its entries by index.
 */
package com.huawei.hms.langdetect.model.inference;

public class Activations {
    public int size;

    public float [] values;

    public Activations(int size) {
        this.size = size;
        values = new float[size];
    }
    //线性变换
    public void multiply(final Matrix matrix, final Activations activations) {
        Preconditions.checkArgument(matrix.nRow == size);
        Preconditions.checkArgument(matrix.nCol == activations.size);
        // values[i] is zeroed and then summed over row i of the row-major matrix data, so the
        // receiver must not be the input vector itself.
        for (int i = 0; i < size; i++) {
            values[i] = 0;
            for (int j = 0; j < matrix.nCol; j++) {
                values[i] += matrix.data[matrix.nCol * i + j] * activations.values[j];
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (float value : values) {
            sb.append(value).append(' ');
        }

        // Trims the trailing space; an empty vector gives an empty string.
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    public float getValue(int index) {
        return values[index];
    }

    public void setValue(int index, float value) {
        this.values[index] = value;
    }
}
