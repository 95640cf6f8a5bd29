/*
 * Builds Amazon S3 clients for the SDK. The access and secret keys are read lazily from the
 * all-time config table and cached in static fields. Each client gets a fresh client configuration
 * with no retries and a one-hour timeout, and its region comes from a region name. When a local
 * server address is set, the client is pointed at it with path-style bucket addressing.
 */
package com.fenrinix.webapi.config;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.fenrinix.db.tables.AlltimeConfigTable;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

/**
 * This file handles the configuration of S3 (amazon web service) clients.
 */
public class AwsS3Configuration {
    /**
     * Cached by getConfiguration only; getAmazonS3Client builds its own instance on each call.
     */
    private static ClientConfiguration clientConfiguration;
    private static String basicS3SecretKey;
    private static String basicS3AccessKey;
    public AwsS3Configuration() {
    }

    public ClientConfiguration getConfiguration() {
        if (clientConfiguration == null) {
            clientConfiguration = getClientConfiguration();
        }
        return clientConfiguration;
    }

    private static String getBasicS3AccessKey(Context context) {
        // A null or empty cached key triggers a table read, so a key missing from the table is
        // looked up again on every call.
        if (TextUtils.isEmpty(basicS3AccessKey)) {
            AlltimeConfigTable alltimeConfigTable = new AlltimeConfigTable(context);
            basicS3AccessKey = alltimeConfigTable.getAlltimeConfigValue("aws_access_key");
        }
        return basicS3AccessKey;
    }

    private static String getBasicS3SecretKey(Context context) {
        if (TextUtils.isEmpty(basicS3SecretKey)) {
            AlltimeConfigTable  alltimeConfigTable = new AlltimeConfigTable(context);
            basicS3SecretKey = alltimeConfigTable.getAlltimeConfigValue("aws_secret_key");
        }
        return basicS3SecretKey;
    }

    private static ClientConfiguration getClientConfiguration() {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // Zero means the SDK makes no retry after a failed request, so callers see the first
        // error.
        clientConfiguration.setMaxErrorRetry(0);

        //set the timeout as 1hour
        clientConfiguration.setConnectionTimeout(3600000);
        clientConfiguration.setSocketTimeout(3600000);

        return clientConfiguration;
    }

    public static AmazonS3Client getAmazonS3Client(String regionName, Context context) {
        BasicAWSCredentials credentials = new BasicAWSCredentials(
                getBasicS3AccessKey(context),
                getBasicS3SecretKey(context));
        AmazonS3Client amazonS3Client = new AmazonS3Client(credentials, getClientConfiguration());

        // Regions.fromName throws IllegalArgumentException for a name it does not know, before any
        // endpoint override happens.
        amazonS3Client.setRegion(Region.getRegion(Regions.fromName(regionName)));
        if (ApiUtils.LOCAL_SERVER != null) {
            amazonS3Client.setEndpoint(ApiUtils.LOCAL_SERVER);
            // Path-style access puts the bucket name in the URL path rather than in the host name,
            // so requests go to the one local host.
            amazonS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }

        return amazonS3Client;
    }
}
