package com.huawei.hms.langdetect.model.inference;

public class ModelConfig {
    public enum Type {
        HIRARCHICAL_SOFTMAX,
        SOFTMAX
    }

    public int dim;

    public Type loss;

    /** 1 when the output layer is quantized. */
    public int quantizedOutput;
}
