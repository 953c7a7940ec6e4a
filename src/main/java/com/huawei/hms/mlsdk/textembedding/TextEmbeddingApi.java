package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Sentence2VectorReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.SentenceCosineSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorBatchReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.WordCosineSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.WordTopKSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.DictionaryVersionInformationResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Text2VectorResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.TextCosineSimilarityResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Word2VectorBatchResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.WordTopKSimilarityResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TextEmbeddingApi {

    /**
     * Posts a word vector request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<Text2VectorResp> the response of the request
     */
    @POST
    Call<Text2VectorResp> postWordVector(@Url String url, @HeaderMap Map<String, String> headers,
        @Body Word2VectorReq body);

    /**
     * Posts a batch word vector request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<Word2VectorBatchResp>
     */
    @POST
    Call<Word2VectorBatchResp> postWordVectorBatch(@Url String url, @HeaderMap Map<String, String> headers,
        @Body Word2VectorBatchReq body);

    /**
     * Posts a sentence vector request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<Text2VectorResp>
     */
    @POST
    Call<Text2VectorResp> postSentenceVector(@Url String url, @HeaderMap Map<String, String> headers,
        @Body Sentence2VectorReq body);

    /**
     * Posts a word similarity request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<TextCosineSimilarityResp>
     */
    @POST
    Call<TextCosineSimilarityResp> postWordsSimilarity(@Url String url, @HeaderMap Map<String, String> headers,
        @Body WordCosineSimilarityReq body);

    /**
     * Posts a sentence similarity request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<TextCosineSimilarityResp>
     */
    @POST
    Call<TextCosineSimilarityResp> postSentencesSimilarity(@Url String url, @HeaderMap Map<String, String> headers,
        @Body SentenceCosineSimilarityReq body);

    /**
     * Posts a similar words request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<WordTopKSimilarityResp>
     */
    @POST
    Call<WordTopKSimilarityResp> postSimilarWords(@Url String url, @HeaderMap Map<String, String> headers,
        @Body WordTopKSimilarityReq body);

    /**
     * Posts a dictionary version information request.
     *
     * @param url the url of the request
     * @param headers http headers
     * @param body request body
     * @return Call<DictionaryVersionInformationResp>
     */
    @POST
    Call<DictionaryVersionInformationResp> postDictionaryVersionInfo(@Url String url, @HeaderMap Map<String, String> headers,
        @Body RequstBody body);
}
