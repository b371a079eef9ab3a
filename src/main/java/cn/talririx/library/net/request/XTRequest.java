/*
 * Collects everything for one HTTP call (url, method, params, file paths and file bytes) and turns
 * it into OkHttp pieces on demand. NetClient reads the getters, calls appendQueryParams for GET,
 * and otherwise asks for a multipart, form or JSON body. Defaults come from the instance
 * initializer: POST, not multipart, an empty url and empty collections. All state is mutable and
 * the getters return the live collections, so one instance should describe one call.
 */
package cn.talririx.library.net.request;

import androidx.collection.ArrayMap;

import com.evonshine.logger.Logger;
import com.evonshine.tool.tool.FileUtil;
import com.evonshine.tool.tool.JsonUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装 请求
 */
public class XTRequest {

    /**
     * This constructor leaves the empty url and POST from the initializer, so setUrl must be
     * called before sending.
     */
    public XTRequest() {

    }

    /**
     * Field initializers and the instance initializer run before this body, so the url given here
     * replaces the default "".
     */
    public XTRequest(String httpUrl) {
        setUrl(httpUrl);

    }

    /**
     * 设置base url
     * @param baseUrl
     */
    public void setBaseUrl(String baseUrl) {
        //设置base url
        if (!JsonUtil.isEmpty(baseUrl)){
            // An empty baseUrl is ignored and leaves both the previous value and the useBaseUrl
            // flag unchanged.
            this.baseUrl = baseUrl;
            setUseBaseUrl(true);
        }
    }


    /**
     * 设置paramType
     * @param isMultipart    是否文件上传
     * @param mediaType     httptype
     */
    public void setMultipartMediaType(boolean isMultipart, MediaType mediaType) {
        // mediaType matters only for the byte parts in buildMultipartBody, where it picks the
        // content type and the filename suffix. Passing true here does not add any part by itself.
        this.mediaType = mediaType;
        this.multipart = isMultipart;
    }


    /**
     * 添加多个文件路径
     * @param imagePaths
     */
    public void addFilePaths(List<String> imagePaths) {
        // Paths are appended after any already added and duplicates are kept, so a repeated path
        // is uploaded twice. A null list throws NullPointerException.
        this.filePaths.addAll(imagePaths);
    }


    /**
     * 设置是否使用base url
     * @param useBaseUrl
     */
    public void setUseBaseUrl(boolean useBaseUrl) {
        this.useBaseUrl = useBaseUrl;
    }



    /**
     * 追加query param到url 中
     */
    public void appendQueryParams() {
        // The match is case-sensitive; only "GET" rewrites the url. Every other method, including
        // "get", is only logged.
        switch (httpMethod) {
            case "GET":
                // The url must be an absolute http or https url, because URI.create and
                // HttpUrl.get run outside the try. With no params, the url is left as it is and
                // nothing is logged.
                if (!JsonUtil.isEmpty(url) && !params.isEmpty()) {
                    Logger.debug("","--requestUrl" + url);
                    //创建地址
                    HttpUrl.Builder urlBuilder = HttpUrl
                            .get(URI.create(url))
                            .newBuilder();
                    try {
                        // Each call appends the params again, so it should run once per request. A
                        // List value adds the same key once per element, for example a=1&a=2.
                        for (Map.Entry<String, Object> param : params.entrySet()) {
                            Object obj = param.getValue();
                            if (obj instanceof String) {
                                // addQueryParameter percent-encodes the value and appends it after
                                // any query already in the url.
                                urlBuilder.addQueryParameter(param.getKey(), (String) param.getValue());
                            } else if (obj instanceof List) {
                                for (int i = 0; i < ((List) obj).size(); i++) {
                                    urlBuilder.addQueryParameter(param.getKey(), String.valueOf(((List) obj).get(i)));
                                }
                            } else {
                                // Other values go through String.valueOf, so the value 2 under key
                                // page becomes page=2. A null value becomes the text null, while
                                // the bodies send "" for null.
                                urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The url is rebuilt even after an exception, keeping whatever parameters were
                    // added before it.
                    url = urlBuilder.build().toString();
                    Logger.debug("HttpRequest", "get finalUrl====>" + url);
                }
                break;
            default:
                // Non-GET methods only log the url here, because their params go into the body
                // instead.
                Logger.debug("HttpRequest",this.httpMethod + " finalUrl====>" + url);
        }

    }

    /**
     * 构建formBody
     * @return
     */
    public RequestBody buildFormBody() {
        // Fields follow the params map's iteration order, and FormBody encodes each name and
        // value.
        FormBody.Builder formBody = new FormBody.Builder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // A null value is sent as "", as toJsonObject does.
                formBody.add(param.getKey(), null == param.getValue() ? "" : param.getValue().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formBody.build();
    }

    /**
     * 构建meltipart
     * @return
     */
    public RequestBody buildMultipartBody() {
        // Parts are added in a fixed order: params first, then file paths, then byte entries.
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
        multiPartBuilder.setType(MultipartBody.FORM);
        try {
            //加入filed
            if (!params.isEmpty()) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Values are sent as text, a null value as "".
                    multiPartBuilder.addFormDataPart(param.getKey(), null == param.getValue() ? "" : String.valueOf(param.getValue()));
                }
            }

            //文件路径请求部分
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (!file.exists()) {
                    // A path whose file does not exist is skipped without notice.
                    continue;
                }
                // The part is named "file" when isSingleFile holds for the path, and "files"
                // otherwise. The filename carries the full path, and the content type is always
                // imageType.
                String fileKey = filesPartName;
                if (FileUtil.isSingleFile(filePath)) {
                    fileKey = filePartName;
                }
                multiPartBuilder.addPart(
                        Headers.of("Content-Disposition", String.format("form-data; name=\"%s\";filename=\"%s\"", fileKey, filePath)),
                        RequestBody.create(imageType, file)
                );
            }

            //文件字节数据部分
            for (Map.Entry<String, byte[]> entry : fileBytes.entrySet()) {
                String fileKey;
                // A fileKey set by setFileList names every part; the map keys then only build the
                // filenames.
                if(JsonUtil.isEmpty(this.fileKey)){
                    fileKey = entry.getKey();
                }else{
                    fileKey = this.fileKey;
                }

                // mediaType is compared with MediaType.equals, so only these three types, as set
                // by setMultipartMediaType, get a timestamped filename.
                if(mediaType.equals(imageType)){
                    // The timestamp keeps the filenames of entries from the same call distinct.
                    // Example: key "img0" gives a name like img0<millis>.jpeg.
                    multiPartBuilder.addFormDataPart(fileKey, entry.getKey() + System.currentTimeMillis() + ".jpeg", RequestBody.create(mediaType, entry.getValue()));
                } else if(mediaType.equals(jpegType)){
                    multiPartBuilder.addFormDataPart(fileKey,entry.getKey() + System.currentTimeMillis() + ".jpeg",RequestBody.create(mediaType, entry.getValue()));
                } else if(mediaType.equals(octetStreamType)){
                    multiPartBuilder.addFormDataPart(fileKey,entry.getKey() + System.currentTimeMillis() + ".mp3", RequestBody.create(mediaType, entry.getValue()));
                }else{
                    // Any other mediaType sends the bytes as application/json, with the bare key
                    // as the filename and no timestamp.
                    multiPartBuilder.addFormDataPart(fileKey, entry.getKey(), RequestBody.create(jsonType, entry.getValue()));
                }
            }
        } catch (Exception e) {
            // An exception here stops adding parts, but the body is still built from the parts
            // added so far.
            e.printStackTrace();
        }
        // MultipartBody.Builder.build throws IllegalStateException when no part was added, for
        // example when there are no params, no existing files and no bytes.
        return multiPartBuilder.build();
    }

    /**
     * 转化成json object
     *
     * @return
     */
    public JSONObject toJsonObject() {
        // Example: categoryId "5" and pageSize 10 give categoryId "5" and pageSize "10". A List
        // that is not a JSONArray becomes its toString text such as "[1, 2]", whereas GET query
        // params expand a List into one entry per element.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!params.isEmpty()) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    Object obj = param.getValue();
                    // Nested JSONObject and JSONArray values are kept as JSON. null becomes "",
                    // and every other value, numbers included, is sent as a string.
                    if (obj instanceof JSONObject) {
                        jsonObject.put(param.getKey(), obj);
                    } else if (obj instanceof JSONArray) {
                        jsonObject.put(param.getKey(), obj);
                    } else if (null==obj){
                        jsonObject.put(param.getKey(), "");
                    }
                    else {
                        jsonObject.put(param.getKey(), String.valueOf(obj));
                    }
                }
            }
        } catch (Exception e) {
            // If put throws, the loop stops and the object holds only the keys put before the
            // failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 清空所有参数
     */
    public void clearParams() {
        // Only params are cleared; file paths, file bytes and the url, including any query params
        // already appended, stay as they are.
        params.clear();
    }

    /**
     * 清空路径
     */
    public void clearFilePaths(){
        filePaths.clear();
    }


    @Deprecated
    public void setFileBytes(Map<String, byte[]> fileBytes) {
        // A null map is ignored. Otherwise the previous bytes are replaced and the request is
        // switched to multipart.
        if(fileBytes!=null) {
            this.fileBytes.clear();
            // putAll copies the entries but not the arrays, so later changes to the contents of a
            // caller's arrays still reach the upload.
            this.fileBytes.putAll(fileBytes);
            // A fileKey left from an earlier setFileList is kept, so it still names these parts.
            this.setMultipart(true);
        }
    }

    public void addFilePath(String filePath) {
        // The path is not checked here; buildMultipartBody skips it later if the file is missing.
        this.filePaths.add(filePath);
    }

    /**
     *
     * @param fileKey
     * @param fileBytes
     */
    public void setFileList(String fileKey,List<byte[]> fileBytes){
        // Example: an empty fileKey gives the keys 0, 1 and so on, and because fileKey is empty
        // those keys also become the part names.
        this.fileKey = fileKey;
        Map<String,byte[]> bytesMap = new HashMap<>();
        for(int i=0;i<fileBytes.size();i++){
            // Keys are fileKey plus the index. Example: "img" with two items gives img0 and img1,
            // both sent under the part name "img".
            bytesMap.put(fileKey+i,fileBytes.get(i));
        }
        this.fileBytes.clear();
        this.fileBytes.putAll(bytesMap);
        this.setMultipart(true);
    }



    /**
     * 添加请求参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, Object value) {
        if(!JsonUtil.isEmpty(key)){
            // A repeated key replaces the earlier value, and null values are kept. Only a key that
            // JsonUtil.isEmpty flags is refused and logged.
            params.put(key, value);
        }else{
            Logger.debug("httpRequestConfig","request header is null：key==>"+key+",value==>"+value);
        }
    }

    /**
     * 添加请求参数
     * @param paramMap
     */
    public void addParams(Map<String, Object> paramMap) {
        if (paramMap != null) {
            // Unlike addParam, keys are not checked here, and equal keys replace earlier values.
            this.params.putAll(paramMap);
        }
    }


    /**
     * 设置请求方式：GET/POST
     *
     * @param httpMethod
     */
    public void setHttpMethod(String httpMethod) {
        if (JsonUtil.isEmpty(httpMethod)) {
            // A value that JsonUtil.isEmpty flags gives POST. Any other text is kept as given, and
            // NetClient's GET branch matches only upper-case GET.
            this.httpMethod = "POST";
        } else {
            this.httpMethod = httpMethod;
        }
    }

    /**
     * 设置是否为文件上传
     *
     * @param multipart
     */
    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }


    /**
     * 设置请求url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setDebugMode(boolean debugMode){
        this.debugMode = debugMode;
    }


    /**
     * 构建json body
     *
     * @param json
     * @return
     */
    public RequestBody toJsonBody(String json) {
        // The body is always labelled application/json with utf-8, whatever the text is.
        return RequestBody.create(jsonType, json);
    }


    /**
     * Getters
     */

    public ArrayMap<String, Object> getParams() {
        // Returns the live map, so changes made by callers affect the built request.
        return params;
    }


    public String getUrl() {
        return url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public boolean isMultipart() {
        // NetClient checks this before httpFormEnable, so a multipart request never gets a form
        // body.
        return multipart;
    }

    public boolean isUseBaseUrl() {
        return useBaseUrl;
    }


    public String getBaseUrl() {
        return baseUrl;
    }


    public boolean isDebugMode(){
        return this.debugMode;
    }

    /**
     * 自定义的Authorization：为 true 时不加登录用户的token
     */
    public boolean isCustomAuth() {
        return customAuth;
    }

    /**
     * POST 以表单提交；为 false 时以 json 提交
     */
    public boolean isHttpFormEnable() {
        return httpFormEnable;
    }

    public Object getRequestTag() {
        return requestTag;
    }


    public List<String> getFilePaths() {
        // Returns the live list, as getParams does.
        return filePaths;
    }

    /**
     * Constants
     */
    public final static MediaType imageType = MediaType.parse("image/*");
    public final static MediaType octetStreamType = MediaType.parse("application/octet-stream");
    public final static MediaType jpegType = MediaType.parse("image/jpeg");
    private final static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    private final static MediaType formDataType = MediaType.parse("multipart/form-data");
    private final static MediaType binaryType = MediaType.parse("application/octet-stream");
    private final static String filesPartName = "files";
    private final static String filePartName = "file";

    /**
     * Fields
     */
    private MediaType mediaType = imageType;
    private boolean debugMode = false;
    private boolean useBaseUrl;
    private String baseUrl;
    private String url;
    private String httpMethod;
    /**
     * androidx ArrayMap iterates by key hash rather than by insertion, so params reach the url and
     * the bodies in that order.
     */
    private ArrayMap<String, Object> params;
    private Map<String, byte[]> fileBytes;
    private boolean multipart;
    private List<String> filePaths;
    private String fileKey = "";//file的参数名 ；不设置的话，去原来的code==fileBytes-key
    private boolean customAuth = false;
    private boolean httpFormEnable = false;
    private Object requestTag;

    {
        params = new ArrayMap<>();
        fileBytes = new HashMap<>();
        // Defaults applied before any constructor body: POST, not multipart, empty url, empty
        // collections.
        httpMethod = "POST";
        multipart = false;
        filePaths = new ArrayList<String>();
        url = "";
    }
}
