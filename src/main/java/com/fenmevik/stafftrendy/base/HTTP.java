/*
 * Builds HTTP calls for an Activity and runs them in the background. request(url) gives an
 * HTTPTransaction whose chained setters collect the method, body and query parameters and a
 * listener. execute() form-encodes these and hands them to an HTTPrequest AsyncTask, which does
 * the network work off the main thread and reports to the listener on it. Started transactions are
 * kept in a list so that stopHTTP can cancel them together.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HTTP {
	public static String POST = "POST";
	public static String GET = "GET";
	public static String DELETE = "DELETE";
	public static String PUT = "PUT";
	/**
	 * Shared counter. getRequestCount and execute both pre-increment it, so the first value
	 * returned is 1.
	 */
	Integer requestCount = 0;

	Activity activity;
	public static String LOG = "MyHTTP";
	/**
	 * Holds the transactions that execute started while a network was present; stopHTTP walks this
	 * list.
	 */
	ArrayList<HTTPTransaction> request;

	public interface  OnAnswerListener {
		public void onAnswer(Boolean Error, String content);
	}

	public HTTP(Activity activity){
		this.activity =  activity;
		request = new ArrayList<HTTPTransaction>();
	}

	public Integer getRequestCount(){
		return ++requestCount;
	}

	public HTTPTransaction request(String url){
		return new HTTPTransaction(url);
	}

	/**
	 * Cancels each started transaction with interruption allowed; a cancelled AsyncTask skips
	 * onPostExecute, so its listener is not called.
	 */
	public void stopHTTP(){
		for (int i = 0; request.size()>i;i++){
			request.get(i).cancel(true);
		}
	}

	/**
	 * Only checks that some active network exists, not that it is connected or that it reaches the
	 * server.
	 */
	public static boolean isInternet(Activity activity){
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null;
	}

	public class HTTPTransaction {
		String url;
		String method = HTTP.GET;
		ArrayList<HTTPParam> postParams;
		ArrayList<HTTPParam> urlParams;
		HTTPrequest httpRequest;
		int position;

		public HTTPTransaction(String url) {
			this.url = url;
			postParams = new ArrayList<HTTPParam>();
			urlParams = new ArrayList<HTTPParam>();
			// Each transaction owns one AsyncTask, and an AsyncTask can be executed only once, so
			// each transaction can be sent once.
			httpRequest = new HTTPrequest();
		}

		public HTTPTransaction setMethod(String method) {
			this.method = method;
			return  this;
		}

		public HTTPTransaction addPost(String name, Boolean value) {
			postParams.add(new HTTPParam(name, value));
			return  this;
		}

		public HTTPTransaction addPost(String name, int value) {
			postParams.add(new HTTPParam(name, value));
			return  this;
		}

		public HTTPTransaction addPost(String name, String value) {
			postParams.add(new HTTPParam(name, value));
			return  this;
		}

		public HTTPTransaction addPostAll(ArrayList<HTTPParam> arr) {
			postParams.addAll(arr);
			return  this;
		}

		public HTTPTransaction addUrl(String name, int value) {
			urlParams.add(new HTTPParam(name, value));
			return  this;
		}

		public HTTPTransaction addUrl(String name, Boolean value) {
			urlParams.add(new HTTPParam(name, value));
			return  this;
		}

		public HTTPTransaction addUrl(String name, String value) {
			urlParams.add(new HTTPParam(name, value));
			return  this;
		}

		public HTTPTransaction addUrlAll(ArrayList<HTTPParam> arr) {
			urlParams.addAll(arr);
			return  this;
		}

		public HTTPTransaction setListener(OnAnswerListener listener) {
			httpRequest.listener = listener;
			return  this;
		}

		public void cancel(Boolean flg){
			httpRequest.cancel(flg);
		}

		/**
		 * With no active network nothing is sent, nothing is added to the list and the listener
		 * never hears back, yet the counter still advances. For example, a count of 3 returns 4
		 * either way.
		 */
		public Integer execute(){
			if (isInternet(activity)) {
				request.add(this);
				httpRequest.setArrayPost(createParam(postParams)).setUrlParam(createParam(urlParams)).setPosition(position).setMethod(method).execute(this.url);
			}
			return ++requestCount;
		}

		/**
		 * Joins the pairs as key=value with &, both URL-encoded as UTF-8. For example, (name, "a
		 * b") and (ok, true) give name=a+b&ok=1. An empty list or any exception gives an empty
		 * string.
		 */
		private String createParam(ArrayList<HTTPParam> arr) {
			String par = "";
			try {
				StringBuilder result = new StringBuilder();
				boolean first = true;
				for (int i = 0; arr.size()>i; i++) {
					if (first) first = false;
					else result.append("&");
					result.append(URLEncoder.encode(arr.get(i).getKey(), "UTF-8"));
					result.append("=");
					result.append(URLEncoder.encode(arr.get(i).getValue(), "UTF-8"));
				}
				par =  result.toString();
			} catch (Exception e) {}
			return par;
		}
	}

	class HTTPrequest extends AsyncTask<String, Void, Void> {
		String content = "";
		String error ="";
		String arrayPost;
		String urlParam;
		int position;
		String method;
		HTTP.OnAnswerListener listener;

		public HTTPrequest setUrlParam(String urlParam) {
			this.urlParam = urlParam;
			return this;
		}

		public HTTPrequest setPosition(int position) {
			this.position = position;
			return this;
		}

		public HTTPrequest setArrayPost(String arrayPost) {
			this.arrayPost = arrayPost;
			return this;
		}

		public HTTPrequest setMethod(String method) {
			this.method = method;
			return this;
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				// The query string is appended to the URL passed to execute, so "…/api" with id 5
				// becomes "…/api?id=5".
				if (urlParam.length()>0){
					urls[0] += "?"+urlParam;
				}
				if (arrayPost.length() > 0) {
					Log.d(LOG, "API = "+urls[0]+", POST = " + arrayPost);
				} else {
					Log.d(LOG, "API = "+urls[0]);
				}
				URL url = new URL(urls[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				// The request line is always POST. The chosen GET, PUT or DELETE travels only in
				// the X-HTTP-Method-Override header.
				conn.setRequestMethod(POST);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("X-HTTP-Method-Override",method);
				// The output stream is opened even when the body is empty, because output is
				// enabled for every method.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				if (arrayPost.length()>0){
					writer.write(arrayPost);
				}
				writer.flush();
				writer.close();
				os.close();
				conn.connect();
				// Only status 200 counts as success; any other status leaves content empty and
				// puts the status message in error. Response lines are concatenated without line
				// breaks.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = br.readLine()) != null) {
						content+=line;
					}
				} else {
					content= "";
					error = conn.getResponseMessage();
				}
			} catch (Exception e) {
				// Any failure, such as a malformed URL or a timeout (10 s read, 15 s connect),
				// becomes the error text that onPostExecute checks.
				error = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void a) {
			// This runs on the UI thread. On error the listener gets Error true and the error text
			// in place of the body.
			Boolean Error = false;
			if (error.length() > 0) {
				Error = true;
				Log.i(LOG, "Error = " + error+", Answer = "+content);
				content  = error;
			} else {
				Log.i(LOG, "Answer = " + content);
			}
			if (listener !=null) {
				listener.onAnswer(Error, content);
			}
			super.onPostExecute(a);
		}
	}
}
