package com.fenrinix.webapi.config;

/**
 * Class to hold the AWS S3 bucket, folder and region settings
 */
public class AwsS3BucketConfig {
    /**
     * Plain holder for bucket, folder and region names; every field is public and may be null.
     */
    public String bucketName;
    public String folderName;
    public String regionName;
}
