/*
 * Keeps one process-wide factory: getInstance builds it lazily under the class lock, and its
 * constructor makes the DataManagerImpl that every ViewModel built here is given. create checks
 * the map first and builds and stores a ViewModel only on a miss, so later calls get that same
 * object until resetViewModelInstances empties the map. create and resetViewModelInstances both
 * lock the factory object, so two threads can't build two instances of one class or clear the map
 * halfway through a lookup.
 */
package com.qualador.spot;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.DataManagerImpl;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.remote.recaptcha.RecaptchaRepository;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.fav_shops.SingleShopViewModel;
import com.qualador.spot.ui.main.MainViewModel;
import com.qualador.spot.ui.register.RegisterViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the ViewModels over the one DataManager and keeps one instance per ViewModel class, so screens share them.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private static ViewModelFactory instance;

    /**
     * Public and mutable, but ViewModels get the reference in their constructor, so replacing the
     * field only affects ViewModels built afterwards.
     */
    public DataManager dataManager;

    private final Map<Class<? extends ViewModel>, ViewModel> viewModels = new HashMap<>();

    private ViewModelFactory() {
        dataManager = new DataManagerImpl();
    }

    public static synchronized ViewModelFactory getInstance() {
        if (instance == null) {
            instance = new ViewModelFactory();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public synchronized <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The key is the exact Class object, and the checks below use ==, so a subclass of a
        // listed ViewModel never matches any branch.
        ViewModel viewModel = viewModels.get(modelClass);

        if (viewModel == null) {
            if (modelClass == ProfileViewModel.class) {
                viewModel = new ProfileViewModel(dataManager);
            } else if (modelClass == SingleShopViewModel.class) {
                viewModel = new SingleShopViewModel(dataManager);
            } else if (modelClass == MainViewModel.class) {
                viewModel = new MainViewModel(dataManager);
            } else if (modelClass == RegisterViewModel.class) {
                // not kept: each register screen starts with an empty form and no result of the last one
                return (T) new RegisterViewModel(LoginRepository.getInstance(), new RecaptchaRepository());
            } else {
                // Any other class fails here, including a subclass of a listed ViewModel, and
                // nothing is stored in the map.
                throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
            }

            // The RegisterViewModel branch returns before this line, so that class never enters
            // the map.
            viewModels.put(modelClass, viewModel);
        }

        return (T) viewModel;
    }

    public synchronized void resetViewModelInstances() {
        // Callers that still hold the old instances keep them; only later create calls build fresh
        // ones over the same dataManager.
        viewModels.clear();
    }
}
