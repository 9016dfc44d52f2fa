package com.priralio.pluscamera.obrara.adapter;

import android.view.View;

import com.obrara.imageframework.filter.FilterData;

class FilterMarketClickListener implements View.OnClickListener{
	
	final FilterMarketAdapter owner;
	
	FilterMarketClickListener(FilterMarketAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
        // The button's tag is its row holder. Because the holder's position is updated on every
        // bind, this gets the filter the row currently shows.
        FilterMarketAdapter.MarketViewHolder viewHolder = (FilterMarketAdapter.MarketViewHolder) view.getTag();
        FilterData filterData = owner.filters.get(viewHolder.position);
        if(owner.itemClickListener != null) owner.itemClickListener.onFilterClick(filterData);	
	}
	

}
