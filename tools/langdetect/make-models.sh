#!/bin/sh
# Makes the language-detection models in src/main/assets/model/ with Debian's fasttext 0.9.2 from
# the sentences beside this script: CJK (softmax), non-CJK (hierarchical softmax, word bigrams) and
# Indonesian/Malay (softmax, quantized with -qnorm; -qout needs at least 256 output rows, and this
# model has two). traditionalChinese.txt lists the Big5 level-1 characters that OpenCC's t2s changes
# and GB2312 lacks.
set -e
cd "$(dirname "$0")"
out=../../src/main/assets/model
tmp=$(mktemp -d)
ft="-dim 16 -thread 1 -epoch 200 -lr 0.5 -seed 1"
fasttext supervised -input cjk.txt -output "$tmp/cjk" $ft -bucket 4000 -minn 1 -maxn 3
fasttext supervised -input no_cjk.txt -output "$tmp/no_cjk" $ft -bucket 4000 -minn 2 -maxn 4 -wordNgrams 2 -loss hs
grep -E '^__label__(id|ms) ' no_cjk.txt > "$tmp/id_ms.txt"
fasttext supervised -input "$tmp/id_ms.txt" -output "$tmp/id_ms" $ft -bucket 20000 -minn 2 -maxn 4
fasttext quantize -input "$tmp/id_ms.txt" -output "$tmp/id_ms" -qnorm
cp "$tmp/cjk.bin" $out/model_cjk.bin
cp "$tmp/no_cjk.bin" $out/model_no_cjk.bin
cp "$tmp/id_ms.ftz" $out/model_id_ms.bin
rm -r "$tmp"
