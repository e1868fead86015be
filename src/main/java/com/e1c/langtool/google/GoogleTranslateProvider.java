/*
 * Implements the host's translation provider over the Cloud Translation v3 REST API. Settings come
 * from the com.e1c.langtool.google instance preferences, read at the start of every getLanguages
 * and translate call. Both methods build a method path and an optional JSON body and pass them to
 * call, which trades the stored refresh token for an access token and then sends the API request
 * with that token as a Bearer header. send carries out both exchanges on one shared HttpClient and
 * turns every status other than 200 into one of three exception types. System properties can
 * replace both endpoint bases.
 */
package com.e1c.langtool.google;

import com.e1c.langtool.external.IExternalTranslationProvider;
import com.e1c.langtool.external.InvalidAccessKeyException;
import com.e1c.langtool.external.ServiceUnavailableException;
import com.e1c.langtool.external.TranslationServiceException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Google Cloud Translation v3 provider. Reads the values that the Google Translate preference page
 * stores and signs in with the OAuth 2.0 refresh token.
 *
 */
public class GoogleTranslateProvider
    implements IExternalTranslationProvider
{
    public static final String ID = "com.e1c.langtool.google.googleTranslateProvider"; //$NON-NLS-1$

    /**
     * Used only by send, for both the token and the API requests of this instance.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    @Override
    public String getId()
    {
        return ID;
    }

    @Override
    public Map<String, String> getLanguages(String displayLanguage)
    {
        // Read anew on every call, so values saved by the preference page apply to the next
        // request.
        IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.e1c.langtool.google"); //$NON-NLS-1$
        Map<String, String> languages = new LinkedHashMap<>();
        for (JsonElement element : call(prefs, "/supportedLanguages?displayLanguageCode=" //$NON-NLS-1$
            + URLEncoder.encode(displayLanguage, StandardCharsets.UTF_8), null).getAsJsonArray("languages")) //$NON-NLS-1$
        {
            JsonObject language = element.getAsJsonObject();
            // The LinkedHashMap keeps the order in which the service lists languages; a repeated
            // code keeps its first position but takes the later name.
            languages.put(language.get("languageCode").getAsString(), language.get("displayName").getAsString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return languages;
    }

    @Override
    public String translate(String text, String sourceLanguage, String targetLanguage)
    {
        IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.e1c.langtool.google"); //$NON-NLS-1$
        JsonObject request = new JsonObject();
        JsonArray contents = new JsonArray();
        contents.add(text);
        request.add("contents", contents); //$NON-NLS-1$
        request.addProperty("targetLanguageCode", targetLanguage); //$NON-NLS-1$
        // A null or empty source leaves out sourceLanguageCode, so the service detects the source
        // language.
        if (sourceLanguage != null && !sourceLanguage.isEmpty())
        {
            request.addProperty("sourceLanguageCode", sourceLanguage); //$NON-NLS-1$
        }
        request.addProperty("mimeType", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
        // An empty model leaves the field out; otherwise the short name becomes a resource name,
        // e.g. model m, projectID p and no location give projects/p/locations/global/models/m.
        String model = prefs.get("model", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (!model.isEmpty())
        {
            request.addProperty("model", parent(prefs) + "/models/" + model); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // One content item yields one translation, so index 0 holds the result.
        return call(prefs, ":translateText", request).getAsJsonArray("translations") //$NON-NLS-1$ //$NON-NLS-2$
            .get(0)
            .getAsJsonObject()
            .get("translatedText") //$NON-NLS-1$
            .getAsString();
    }

    /**
     * Shared by the API URL and the model name. An empty location becomes global, while an empty
     * projectID stays empty, giving projects//locations/global.
     */
    private static String parent(IEclipsePreferences prefs)
    {
        String location = prefs.get("location", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return "projects/" + prefs.get("projectID", "") + "/locations/" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            + (location.isEmpty() ? "global" : location); //$NON-NLS-1$
    }

    private static String encode(IEclipsePreferences prefs, String key)
    {
        return URLEncoder.encode(prefs.get(key, ""), StandardCharsets.UTF_8); //$NON-NLS-1$
    }

    private JsonObject call(IEclipsePreferences prefs, String path, JsonObject body)
    {
        // The refresh token is traded for an access token on each call.
        String form = "grant_type=refresh_token&client_id=" + encode(prefs, "clientId") //$NON-NLS-1$ //$NON-NLS-2$
            + "&client_secret=" + encode(prefs, "clientSecret") //$NON-NLS-1$ //$NON-NLS-2$
            + "&refresh_token=" + encode(prefs, "refreshToken"); //$NON-NLS-1$ //$NON-NLS-2$
        // Passing true lets send treat a 400 or 401 from the token endpoint as a bad key, so a
        // wrong refresh token fails here before the API is called.
        String token = send(HttpRequest
            .newBuilder(URI.create(System.getProperty("com.e1c.langtool.google.oauthUrl", //$NON-NLS-1$
                "https://oauth2.googleapis.com/token"))) //$NON-NLS-1$
            .header("Content-Type", "application/x-www-form-urlencoded") //$NON-NLS-1$ //$NON-NLS-2$
            .POST(BodyPublishers.ofString(form)), true).get("access_token").getAsString(); //$NON-NLS-1$

        // The base must end in a slash because parent has none at its start, e.g. base +
        // projects/p/locations/global + :translateText.
        HttpRequest.Builder request = HttpRequest
            .newBuilder(URI.create(System.getProperty("com.e1c.langtool.google.apiUrl", //$NON-NLS-1$
                "https://translation.googleapis.com/v3/") + parent(prefs) + path)) //$NON-NLS-1$
            .header("Authorization", "Bearer " + token); //$NON-NLS-1$ //$NON-NLS-2$
        // With no body the builder keeps its default GET; with one the request becomes a JSON
        // POST.
        if (body != null)
        {
            request.header("Content-Type", "application/json") //$NON-NLS-1$ //$NON-NLS-2$
                .POST(BodyPublishers.ofString(body.toString()));
        }
        return send(request, false);
    }

    private JsonObject send(HttpRequest.Builder request, boolean tokenRequest)
    {
        HttpResponse<String> response;
        try
        {
            response = this.client.send(request.build(), BodyHandlers.ofString());
        }
        catch (IOException | InterruptedException e)
        {
            throw new ServiceUnavailableException(e.toString(), e);
        }
        int status = response.statusCode();
        if (status == 200)
        {
            return JsonParser.parseString(response.body()).getAsJsonObject();
        }
        if (status == 503)
        {
            throw new ServiceUnavailableException(response.body(), null);
        }
        // Bad credentials come as 400 or 401 from the token endpoint but as 401 or 403 from the
        // API. Any other status, such as a 400 for an unknown target language, becomes a plain
        // TranslationServiceException carrying the response body.
        if (tokenRequest ? status == 400 || status == 401 : status == 401 || status == 403)
        {
            throw new InvalidAccessKeyException(response.body(), null);
        }
        throw new TranslationServiceException(response.body(), null);
    }
}
