package com.dallerio.sqlwrapper.helpers;

import com.dallerio.sqlwrapper.utils.SqlHandler;

import java.util.TreeMap;

/**
 * 
 * SqlWrapper is used to make sure that processing happens on background thread and UI does not gets stuck. {@link #_runner} processes the
 * {@link #_requests} and returns the processed result object back to calling class.
 * 
 * @see SqlThread
 */
public class SqlWrapper {

	private SqlRunner _runner;
	/**
	 * Keyed by order; adding a second request with the same order replaces the first.
	 */
	private TreeMap<Integer, SqlRequest> _requests;
	private SqlHandler _handler;
	private int _operationalKey;

	/**
	 * Creates an object of SqlWrapper for storing {@link #_requests} and use it for running {@link #_runner} in {@link SqlThread}.
	 * 
	 * @param handler Handler to be called back when the processing is done. It will contain a {@link ISqlCallback} instance to handle UI
	 *            updates after processing is done.
	 * @param operationalKey operation key for the operation to be performed.
	 */
	public SqlWrapper(SqlHandler handler, int operationalKey) {
		setHandler(handler);
		setOperationalKey(operationalKey);
	}

	public TreeMap<Integer, SqlRequest> getRequests() {
		return _requests;
	}

	public void setRequests(TreeMap<Integer, SqlRequest> requests) {
		_requests = requests;
	}

	/**
	 * Requests run in ascending order, so 1, 2, 3 execute in that sequence whatever order they
	 * were added in.
	 */
	public void addRequest(int order, SqlRequest request) {
		if (_requests == null) {
			_requests = new TreeMap<Integer, SqlRequest>();
		}
		_requests.put(order, request);
	}

	public SqlRunner getRunner() {
		// Hands the current request map to the runner each time it is fetched, so requests added
		// before the thread starts are included; setRunner must be called first or this throws.
		_runner.setRequests(_requests);
		return _runner;
	}

	public void setRunner(SqlRunner runner) {
		_runner = runner;
	}

	public SqlHandler getHandler() {
		return _handler;
	}

	public void setHandler(SqlHandler handler) {
		_handler = handler;
	}

	/**
	 * 
	 * @return Returns the unique operational key which was passed during creation of object. While calling back, operational key
	 *         is used for differentiation between other operations.
	 */
	public int getOperationalKey() {
		return _operationalKey;
	}

	public void setOperationalKey(int operationalKey) {
		_operationalKey = operationalKey;
	}
}
