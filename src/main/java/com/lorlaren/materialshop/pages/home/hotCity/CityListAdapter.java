package com.lorlaren.materialshop.pages.home.hotCity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * City picker rows: the located city first, then the hot cities in a grid, then every city grouped
 * under the letter that PinyinUtils gives for its pinyin. The lists are held by reference; call
 * notifyDataSetChanged after refilling them.
 */
public class CityListAdapter extends BaseAdapter {
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;
    /**
     * Rows before the first city: the located city and the hot cities.
     */
    private static final int HEADER_ROWS = 2;

    private Context context;
    private List<City> allCities;
    private List<City> hotCities;
    /**
     * allCities sorted by group letter, rebuilt on every notifyDataSetChanged.
     */
    private List<City> cities = new ArrayList<>();
    private OnCityClickListener onCityClickListener;
    private int locateState = LocateState.LOCATING;
    private String locatedCity;

    public CityListAdapter(Context context, List<City> all, List<City> hot) {
        this.context = context;
        this.allCities = all;
        this.hotCities = hot;
        sortCities();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * state is one of the LocateState codes; city is the located city's name.
     */
    public void updateLocateState(int state, String city, String cityCode) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * The row of the group under this letter, or -1 when no city has it.
     */
    public int getLetterPosition(String letter) {
        if ("定位".equals(letter)) {
            return 0;
        }
        if ("热门".equals(letter)) {
            return 1;
        }
        for (int i = 0; i < cities.size(); i++) {
            if (letter.equals(getLetter(i))) {
                return i + HEADER_ROWS;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        sortCities();
        super.notifyDataSetChanged();
    }

    private void sortCities() {
        cities = new ArrayList<>(allCities);
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City c1, City c2) {
                return PinyinUtils.getFirstLetter(c1.getCity_pinyin())
                        .compareTo(PinyinUtils.getFirstLetter(c2.getCity_pinyin()));
            }
        });
    }

    private String getLetter(int cityIndex) {
        return PinyinUtils.getFirstLetter(cities.get(cityIndex).getCity_pinyin());
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_ROWS ? position : TYPE_CITY;
    }

    @Override
    public int getCount() {
        return cities.size() + HEADER_ROWS;
    }

    @Override
    public Object getItem(int position) {
        return position < HEADER_ROWS ? null : cities.get(position - HEADER_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LOCATE:
                return getLocateView(convertView, parent);
            case TYPE_HOT:
                return getHotView(convertView, parent);
            default:
                return getCityView(position - HEADER_ROWS, convertView, parent);
        }
    }

    private View getLocateView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_locate, parent, false);
        }
        TextView cityView = (TextView) convertView.findViewById(R.id.tv_located_city);
        if (locateState == LocateState.SUCCESS) {
            cityView.setText(locatedCity);
        } else if (locateState == LocateState.FAILED) {
            cityView.setText(R.string.city_locate_failed);
        } else {
            cityView.setText(R.string.city_locating);
        }
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null) {
                    return;
                }
                if (locateState == LocateState.SUCCESS) {
                    onCityClickListener.onLocateCityClick(locatedCity);
                } else {
                    onCityClickListener.onLocateClick();
                }
            }
        });
        return convertView;
    }

    private View getHotView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_hot, parent, false);
            WrapHeightGridView gridView = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hot_city);
            gridView.setAdapter(new HotCityAdapter());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onCityClickListener != null) {
                        onCityClickListener.onCityClick(hotCities.get(position));
                    }
                }
            });
        }
        WrapHeightGridView gridView = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hot_city);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        return convertView;
    }

    private View getCityView(final int cityIndex, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
        }
        TextView letterView = (TextView) convertView.findViewById(R.id.tv_item_city_letter);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_city_name);
        String letter = getLetter(cityIndex);
        // The first city of each group carries the group's letter.
        if (cityIndex == 0 || !TextUtils.equals(letter, getLetter(cityIndex - 1))) {
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(letter);
        } else {
            letterView.setVisibility(View.GONE);
        }
        nameView.setText(cities.get(cityIndex).getCity_name());
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(cities.get(cityIndex));
                }
            }
        });
        return convertView;
    }

    private class HotCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotCities.size();
        }

        @Override
        public Object getItem(int position) {
            return hotCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_city_hot_grid, parent, false);
            }
            ((TextView) convertView).setText(hotCities.get(position).getCity_name());
            return convertView;
        }
    }

    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();

        void onLocateCityClick(String cityName);
    }
}
