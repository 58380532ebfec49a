package com.raltavel.RSL;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLThread;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 *  RSLHttpPost can write Strings and a ByteArrayOutputStream of raw data to the Server
 *  in an HTTP POST.
 *  Derived classes add the data they need to send, read the reply in readResponse,
 *  and call send to start the transaction on its own thread.
 */
public abstract class RSLHttpPost
{
    protected static final byte[] endLine = {'\r', '\n'}; 
	private static String defaultHashKey;

    protected String hashKey; 
	protected ByteArrayOutputStream data;
	private RequestThread requestThread = new RequestThread();

	protected ArrayList<BasicNameValuePair> params;
    protected HttpPost post;
	
    public RSLHttpPost(String destURL, String hashKey)
    {
    	this.hashKey = hashKey;
    	
        post = new HttpPost(destURL);
    }
    
    /**
     * Constructs a new RSLHttpPost that allows adding regular strings 
     * and a ByteArrayOutputStream to send data to the server.
     * @param destURL The URL to which this use http POST transaction.
     **/
    public RSLHttpPost(String destURL)
    {
    	if (defaultHashKey == null)
    		throw new NullPointerException("Please set the hash key first!");
    	
    	hashKey = defaultHashKey;
    	
        post = new HttpPost(destURL);
    }
    
    private String getChecksumForPost(String data)
    {
    	String checksum = null;

    	try
    	{
    		String newData = data + "&" + hashKey;
    		MessageDigest md5Check = MessageDigest.getInstance("MD5");
    		md5Check.update(newData.getBytes());

    		checksum = new String(RSLUtilities.encodeHex(md5Check.digest()));
    	}
    	catch (NoSuchAlgorithmException e)
    	{
    	}

    	return checksum;
    }

    /**
     * Sends and recieves the HTTPPost.  
     * Be sure to call from a separate thread.
     **/
    private void sendRequest()
    {
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            HttpResponse response = httpClient.execute(post);
            int responseCode = response.getStatusLine().getStatusCode();
            
            // Any 2xx code means success
            if (responseCode >= 200 && responseCode <= 299)
            {
                // Everything's fine, let the class read the response.
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                DataInputStream dataResponse = new DataInputStream(is);

                readResponse(dataResponse);
            }
            else
            {
            	onError(responseCode, response.getStatusLine().toString());
            }
        }
        catch (java.io.IOException e)
        {
            RSLDebug.printStackTrace(e);
            onError(HttpURLConnection.HTTP_NOT_FOUND, "Server not found");
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
    }

    
    public static void setHashKey(String hash)
    {
    	defaultHashKey = hash;
    }
    
    /**
     * Abstract method all derivative classes must implement, it is 
     * the callback for when the data is coming back for the request.    
     **/
    public abstract void readResponse(DataInputStream dis) throws IOException;

    /**
     * Starts the transaction and adds the timestamps and checksum to the POST request
     */
    public void send()
    {
    	try
    	{
    		if (params != null)
    			for (int i = params.size() - 1; i >= 0; i--)
    				if (params.get(i).getName().equals("timestamp") || params.get(i).getName().equals("checksum"))
    					params.remove(i);
    		String timestamp = Long.toString(System.currentTimeMillis());
    		add("timestamp", timestamp);
    		add("checksum", getChecksumForPost("timestamp=" + timestamp));

    		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

    		if (data != null)
    		{
    			post.addHeader("Content-Type","application/x-www-form-urlencoded");

    			ByteArrayOutputStream postData = new ByteArrayOutputStream();
    			entity.writeTo(postData);
    			postData.write(endLine);
    			postData.write(data.toByteArray());

    			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData.toByteArray());
    			post.setEntity(byteArrayEntity);
    		}
    		else
    			post.setEntity(entity);

    		// A thread starts only once; a resend (RSLHighScoresPost) gets a new one.
    		requestThread = new RequestThread();
    		requestThread.start();
    	}
    	catch (IOException e)
    	{
    		RSLDebug.printStackTrace(e);
    	}    	
    }

    /**
     * Called when there is an error from the server.
     * Override this method to handle errors instead of making this 
     * class an interface.
     * @param id The HTTP error code returned from the server.
     * @param msg The HTTP message for the error.
     */
    public void onError(int id, String msg)
    {
    	RSLDebug.println("Response error from server " + msg  + " (" + id + ")");
    }

    /**
     * Adds a new key value pair to the message that will be posted to the server.
     */
    public void add(String token, String data)
    {
    	if (params == null)
    		params = new ArrayList<BasicNameValuePair>();

    	params.add(new BasicNameValuePair(token, data));
    }

    public void add(ByteArrayOutputStream dataBaos)
    {
    	this.data = dataBaos;
    }



    private class RequestThread extends RSLThread
    {
    	public RequestThread() {}
    	
        public void run()
        {
            sendRequest();
        }
    }
}
