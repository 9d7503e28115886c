package com.caldanor.linyi.main.government.govfind.adapter;

/**
 * The hall list of GovFindActivity; the same rows (route, call, detail) as HallAdapter.
 */
public class HallListAdapter extends HallAdapter {
}
