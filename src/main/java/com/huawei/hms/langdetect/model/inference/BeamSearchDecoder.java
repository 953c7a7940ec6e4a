/*
 * Ranks output labels for a list of input row indices. decode sums those rows into layerOutput,
 * taking them from the embedding matrix or from the quantized input layer, and then scales the
 * sum. It then either applies a softmax over every output row and keeps the best maxNumResults,
 * or, for hierarchical softmax, walks the tree in nodes through expandNode, adding table log
 * probabilities along each path. Both paths leave results in descending score order, and the
 * constructor fills the sigmoid and log tables once for all later calls.
 */
package com.huawei.hms.langdetect.model.inference;

import com.huawei.hms.ml.language.common.utils.NumericalUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeamSearchDecoder {
    private static final int EXPNTABLE_SIZE = 513;

    private static final int EXPNTABLE_MAX_VAL = 8;

    private static final int EXPNTABLE_DIV = EXPNTABLE_SIZE - 1;

    public float[] expnTable;

    private static final int LOGTABLE_SIZE = 513;

    public float[] logTable;

    public Matrix embedding;

    public Matrix outputWeights;

    public ModelConfig config;

    public List<SearchNode> nodes;

    public ScoreComparator comparator = new ScoreComparator();

    public int hiddenSize;

    public int outputSize;

    public QuantizedLayer inputLayer;

    public QuantizedLayer outputLayer;

    public boolean quantized;

    public BeamSearchDecoder(final Matrix embedding, final Matrix outputWeights,
        final ModelConfig config,
        final int seed) {
        final Activations layerAct = new Activations(config.dim);
        final Activations outputAct = new Activations(outputWeights.nRow);
        final Activations layerGradient = new Activations(config.dim);
        final byte[] iv = new byte[4];
        iv[0] = (byte)(seed >> 24 & 0xff);
        iv[1] = (byte)(seed >> 16 & 0xff);
        iv[2] = (byte)(seed >> 8 & 0xff);
        iv[3] = (byte)(seed & 0xff);
        final SecureRandom secRandom = new SecureRandom(iv);
        this.embedding = embedding;
        this.outputWeights = outputWeights;
        this.config = config;
        outputSize = outputWeights.nRow;
        hiddenSize = config.dim;
        quantized = false;
        expnTable = new float[EXPNTABLE_SIZE];
        for (int i = 0; i < EXPNTABLE_SIZE; i++) {
            // Entry i is the logistic of x = i*16/512 - 8: entry 0 is x = -8, entry 256 is x = 0
            // (value 0.5) and entry 512 is x = 8.
            final float x = (float)i * 2 * EXPNTABLE_MAX_VAL / EXPNTABLE_DIV - EXPNTABLE_MAX_VAL;
            expnTable[i] = (float)(1.0D / (1.0D + Math.exp(-x)));
        }

        logTable = new float[LOGTABLE_SIZE];
        for (int i = 0; i < LOGTABLE_SIZE; i++) {
            // Entry i is log(i/512), offset slightly so that entry 0 stays finite; entry 256 is
            // about -0.693 and entry 512 about 0.
            logTable[i] = (float)Math.log((i + 1e-05f) / (LOGTABLE_SIZE - 1));
        }
    }

    public void decode(final List<Integer> inputs, final int maxNumResults,
        final List<Pair<Float, Integer>> results, final Activations layerOutput,
        final Activations outputScratchpad) {
        // Entries already in results compete with the new candidates.
        Preconditions.checkArgument(maxNumResults > 0);

        // Leaves room for the one extra entry the list holds before it is trimmed.
        if (results instanceof ArrayList<?>) {
            ((ArrayList<Pair<Float, Integer>>)results).ensureCapacity(maxNumResults + 1);
        }

        Preconditions.checkArgument(layerOutput.size == hiddenSize);
        // layerOutput is reused scratch space, so it is zeroed before any rows are added.
        for (int i = 0; i < layerOutput.size; i++) {
            layerOutput.setValue(i, 0.0f);
        }
        for (final Integer input : inputs) {
            if (quantized) {
                // 量化输入层：按量化码累加该词的嵌入向量
                final QuantizedLayer layer = this.inputLayer;
                final int row = input;
                float scale = 1.0F;
                if (layer.hasScales) {
                    final QuantizedTable scales = layer.scales;
                    scale = scales.codebook[scales.lookupIndex(0, layer.scaleCodes.get(row))];
                }
                final QuantizedTable weights = layer.weights;
                final List<Short> codes = layer.codes;
                int nCols = weights.ncol;
                // Row row owns weights.nrow consecutive codes, one per chunk. Chunk i covers
                // columns from ncol*i and is ncol wide, except the last, which is lastCols wide.
                // With ncol 4, three chunks and lastCols 2, the chunks cover columns 0-3, 4-7 and
                // 8-9.
                final List<Short> rowCodes = codes.subList(weights.nrow * row, codes.size());
                for (int i = 0; i < weights.nrow; i++) {
                    final int codeIndex = weights.lookupIndex(i, rowCodes.get(i));
                    if (i == weights.nrow - 1) {
                        nCols = weights.lastCols;
                    }
                    for (int j = 0; j < nCols; j++) {
                        final int index = weights.ncol * i + j;
                        final float value = layerOutput.getValue(index);
                        layerOutput.setValue(index, weights.codebook[codeIndex + j] * scale + value);
                    }
                }
                continue;
            }
            final Matrix matrix = this.embedding;
            final int row = input;
            Preconditions.checkArgument(layerOutput.size == matrix.nCol);
            Preconditions.checkArgument(row >= 0);
            Preconditions.checkArgument(row < matrix.nRow);
            for (int i = 0; i < matrix.nCol; i++) {
                layerOutput.values[i] += matrix.at(row, i);
            }
        }

        final float alpha = NumericalUtils.decimalPlacesIntOrInt(1, inputs.size());
        for (int i = 0; i < layerOutput.size; ++i) {
            layerOutput.setValue(i, layerOutput.getValue(i) * alpha);
        }

        // Tree search starts at node outputSize*2-2, which is node 4 for three outputs.
        if (config.loss == ModelConfig.Type.HIRARCHICAL_SOFTMAX) {
            // 从根节点出发，初始代价为0
            expandNode(maxNumResults, outputSize * 2 - 2, 0.0f, results, layerOutput);
        } else {
            if (quantized && config.quantizedOutput == 1) {
                for (int i = 0; i < outputScratchpad.size; i++) {
                    outputScratchpad.setValue(i, outputLayer.dot(layerOutput, i));
                }
            } else {
                outputScratchpad.multiply(outputWeights, layerOutput);
            }
            // Subtracting the maximum keeps every exponent at or below zero. Scores 2 and 1 give 1
            // and 0.368, which normalise to 0.731 and 0.269.
            float scale = outputScratchpad.getValue(0);
            for (int i = 1; i < outputSize; i++) {
                scale = Math.max(outputScratchpad.getValue(i), scale);
            }

            float sum = 0.0F;
            for (int i = 0; i < outputSize; i++) {
                outputScratchpad.setValue(i, (float)Math.exp(outputScratchpad.getValue(i) - scale));
                sum += outputScratchpad.getValue(i);
            }
            for (int i = 0; i < outputSize; i++) {
                outputScratchpad.setValue(i, outputScratchpad.getValue(i) / sum);
            }

            // Top-k insertion: when the list is full, a candidate below the last (weakest) entry
            // is skipped. Otherwise it is added and the list is resorted, and the last entry is
            // dropped if the list is now one too long.
            for (int i = 0; i < outputSize; i++) {
                if (results.size() == maxNumResults
                    && outputScratchpad.getValue(i) < (results.get(results.size() - 1)).key) {
                    continue;
                }
                results.add(new Pair<Float, Integer>(outputScratchpad.getValue(i), i));
                Collections.sort(results, comparator);
                if (results.size() > maxNumResults) {
                    Collections.sort(results, comparator);
                    results.remove(results.size() - 1);
                }
            }
        }
        // Sorts once more so that both paths return descending order.
        Collections.sort(results, comparator);
    }

    public float expLookup(final float x) {
        // Inputs beyond ±8 saturate to 0 or 1. Inside that range the index is (x + 8) * 32,
        // truncated, so x = 0 reads entry 256 and x = 8 reads entry 512.
        if (x < -EXPNTABLE_MAX_VAL) {
            return 0.0f;
        }
        if (x > EXPNTABLE_MAX_VAL) {
            return 1.0f;
        }
        final int i = (int)((x + EXPNTABLE_MAX_VAL) * EXPNTABLE_DIV / EXPNTABLE_MAX_VAL / 2);
        return expnTable[i];
    }

    public void expandNode(final int maxNumResults, final int node, final float score,
        final List<Pair<Float, Integer>> results, final Activations layerOutput) {
        // When the list is full, any node whose running score is already below the weakest kept
        // score is pruned.
        if (results.size() == maxNumResults
            && score < (results.get(results.size() - 1)).key) {
            return;
        }
        // 到达最优路径上的叶节点,加入结果集
        if (nodes.get(node).left == -1 && nodes.get(node).right == -1) {
            results.add(new Pair<Float, Integer>(score, node));
            Collections.sort(results, comparator);
            if (results.size() > maxNumResults) {
                Collections.sort(results, comparator);
                results.remove(results.size() - 1);
            }
            return;
        }

        // 计算二元逻辑回归的代价
        float rightProbability;
        // An inner node's weight row is node - outputSize, so root 4 of three outputs uses row 1.
        // The sigmoid of its dot product is the right branch's probability, and the left branch is
        // scored with a value derived from 1 and that probability.
        if (quantized && config.quantizedOutput == 1) {
            rightProbability = expLookup(outputLayer.dot(layerOutput, node - outputSize));
        } else {
            rightProbability = expLookup(outputWeights.dotRow(layerOutput, node - outputSize));
        }
        // 沿左子树向下徐素选择最优代价
        expandNode(maxNumResults, nodes.get(node).left,
           score + logLookup(NumericalUtils.decimalPlacesIntOrFloat(1, rightProbability)), results,
           layerOutput);
        // 沿右子树向下选择最优代价
        expandNode(maxNumResults, nodes.get(node).right, score + logLookup(rightProbability),
            results, layerOutput);
    }

    public float logLookup(final float x) {
        if (x > 1.0f) {
            return 0.0f;
        }
        // Values above 1 give 0; otherwise the index is x * 512, truncated, so x = 0.5 reads entry
        // 256. x must not be negative, or the index falls outside the table.
        final int i = (int)(x * (LOGTABLE_SIZE - 1));
        return logTable[i];
    }
}
